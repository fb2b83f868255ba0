/*
 * Exercises the app's two request paths. SimpleHttpRequest.get is aimed at LaundryServer for a
 * picture it lacks and must throw an HttpException with the response-null code. HttpRequest sends
 * a GET to a ServerSocket the test opens on a free port; the test reads the request's head, writes
 * a reply by hand, and then checks that the listener got the body and that the app closed its
 * connection.
 */
package com.quasatec.ewash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galrario.struct.http.HttpException;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.http.SimpleHttpRequest;
import com.galrario.struct.task.GenericTask;
import com.galrario.struct.task.TaskListener;
import com.galrario.struct.task.TaskResult;

import example.laundry.server.LaundryServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The two ways the app asks a server: the screens' requests and the pictures' plain GET. */
public class RequestTest extends AppTestBase {

    @Test
    public void aPictureTheServerDoesNotHaveIsAnError() {
        try {
            SimpleHttpRequest.get(LaundryServer.BASE_URL + "pics/none.png");
            fail("no error");
        } catch (HttpException e) {
            assertEquals(HttpException.HTTP_REQUEST_EXCEPTION_RESPONSE_NULL, e.getCode());
        }
    }

    @Test
    public void aScreensRequestClosesItsConnectionWhenItEnds() throws Exception {
        // Port 0 lets the system pick a free port, which the URL then reads back.
        try (ServerSocket server = new ServerSocket(0)) {
            List<TaskResult> results = new ArrayList<>();
            // The request must run off this thread, since this thread answers it below.
            new HttpRequest("http://localhost:" + server.getLocalPort() + "/api/x.json", new HttpRequestParamManager(),
                    new TaskListener() {
                        @Override
                        public void onPostExecute(GenericTask task, TaskResult result) {
                            results.add(result);
                        }
                    }).sendGetRequest(RuntimeEnvironment.getApplication());
            try (Socket app = server.accept()) {
                // A stalled read fails after 5 seconds instead of hanging the test.
                app.setSoTimeout(5000);
                BufferedReader in = new BufferedReader(new InputStreamReader(app.getInputStream(), StandardCharsets.ISO_8859_1));
                // A request head ends with an empty line, so the loop consumes it.
                while (!in.readLine().isEmpty()) {
                    // the request's head
                }
                // Content-Length 2 matches the two bytes of the body.
                app.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n{}".getBytes(StandardCharsets.ISO_8859_1));
                waitForRequests();
                assertEquals("{}", results.get(0).obj);
                // read gives -1 only at end of stream, which comes when the app closes its side.
                assertEquals(-1, in.read());   // the app has closed its end
            }
        }
    }
}
