/*
 * Maps numeric order-state and garment-processing-state ids to Chinese display labels; each method
 * stores its label in a shared static field and then returns that field.
 */
package com.quasatec.ewash.utils;

public class OrderStateUtil {

	static String order_state;
	static String cloth_state;

	/**
	 * An id outside 1 to 10 matches no case, so the label from the previous call is returned, or
	 * null if none has run yet; ids 1 and 3 give the same label.
	 */
	public static String orderState(int state_id) {
		switch (state_id) {
		case 1:
			order_state = "已下单";
			break;
		case 2:
			order_state = "已接单";
			break;
		case 3:
			order_state = "已下单";
			break;
		case 4:
			order_state = "拒单";
			break;
		case 5:
			order_state = "已取衣";
			break;
		case 6:
			order_state = "订单已取消";
			break;
		case 7:
			order_state = "洗涤中";
			break;
		case 8:
			order_state = "物流送衣中";
			break;
		case 9:
			order_state = "已评价";
			break;
		case 10:
			order_state = "已送衣";
			break;
		}
		return order_state;
	}

	/**
	 * Covers ids 1 to 9; any other id likewise returns whatever cloth_state last held.
	 */
	public static String clothState(int state_id) {
		switch (state_id) {
		case 1:
			cloth_state = "已取衣";
			break;
		case 2:
			cloth_state = "分配水洗码";
			break;
		case 3:
			cloth_state = "入厂";
			break;
		case 4:
			cloth_state = "洗涤";
			break;
		case 5:
			cloth_state = "初检";
			break;
		case 6:
			cloth_state = "熨烫";
			break;
		case 7:
			cloth_state = "总检";
			break;
		case 8:
			cloth_state = "分配格架";
			break;
		case 9:
			cloth_state = "出厂";
			break;
		}
		return cloth_state;
	}

}
