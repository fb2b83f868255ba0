/*
 * Drives the about section from the main screen's menu under Robolectric: the terms screen must
 * show the agreement and close back to the about screen, and the feedback screen is checked
 * against the test server for empty, blank, written and not-logged-in submissions. The helpers
 * reach each screen through clicks, checking the about screen's title on the way.
 */
package com.quasatec.ewash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.duola.R;
import com.quasatec.ewash.activity.AboutOurActivity;
import com.quasatec.ewash.activity.FeedbackActivity;
import com.quasatec.ewash.activity.MainActivity;
import com.quasatec.ewash.activity.ServeClauseActivity;

import example.laundry.server.LaundryServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.util.Collections;

public class AboutTest extends AppTestBase {

    private static AboutOurActivity about(MainActivity main) {
        click(main, R.id.left_abouts_tv);
        AboutOurActivity about = next(main, AboutOurActivity.class);
        assertEquals("关于我们", text(about, R.id.title_content_tv));
        return about;
    }

    private static FeedbackActivity feedback(MainActivity main) {
        AboutOurActivity about = about(main);
        click(about, R.id.ll_yijian);
        return next(about, FeedbackActivity.class);
    }

    @Test
    public void termsScreenShowsTheTermsAndCloses() {
        AboutOurActivity about = about(mainScreen());
        click(about, R.id.ll_fuwu);
        ServeClauseActivity terms = next(about, ServeClauseActivity.class);
        assertEquals("服务条款", text(terms, R.id.title_content_tv));
        String agreement = terms.getString(R.string.agreement);
        assertTrue(agreement.startsWith("E洗服务条款"));
        // innerText gathers the text of every view under the content root, so this proves the
        // agreement is on screen, not only in resources.
        assertTrue(ShadowView.innerText(terms.findViewById(android.R.id.content)).contains(agreement));

        click(terms, R.id.title_left_but1);
        assertTrue(terms.isFinishing());
        assertFalse(about.isFinishing());
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndSendsAWrittenOne() {
        // Logged in, so the written text later reaches the server; the two refusals before it come
        // from the text check.
        FeedbackActivity feedback = feedback(login(PHONE, PASSWORD));
        click(feedback, R.id.feedback_submit_but);
        assertEquals("请输入反馈内容", toast());
        // Clears shown toasts so the next assertion reads the blank-text toast, not the one left
        // by the first click.
        ShadowToast.reset();
        type(feedback, R.id.feedback_et, "  ");
        click(feedback, R.id.feedback_submit_but);
        assertEquals("请输入反馈内容", toast());
        assertTrue(LaundryServer.feedback().isEmpty());
        assertFalse(feedback.isFinishing());

        type(feedback, R.id.feedback_et, "师傅很准时，衬衫洗得很干净");
        click(feedback, R.id.feedback_submit_but);
        assertEquals(Collections.singletonList("师傅很准时，衬衫洗得很干净"), LaundryServer.feedback());
        assertEquals("感谢您的反馈", toast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackWithoutLoginStaysWithTheServersMessage() {
        // Opened without logging in, so the server refuses the session and the typed text stays
        // for another try.
        FeedbackActivity feedback = feedback(mainScreen());
        type(feedback, R.id.feedback_et, "希望增加晚间取衣时段");
        click(feedback, R.id.feedback_submit_but);
        assertEquals("会话过期，请重新登录", toast());
        assertTrue(LaundryServer.feedback().isEmpty());
        assertFalse(feedback.isFinishing());
        assertEquals("希望增加晚间取衣时段", text(feedback, R.id.feedback_et));
    }
}
