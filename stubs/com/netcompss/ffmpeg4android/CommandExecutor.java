// Stand-in for the ffmpeg4android library, which no registry serves: runs the command with the
// ffmpeg found on the PATH, off the main thread, and reports on the main thread.
package com.netcompss.ffmpeg4android;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;

public class CommandExecutor {

    Activity activity;
    String[] command;
    FfResponse response;

    public CommandExecutor(Activity activity, String[] command, FfResponse response) {
        this.activity = activity;
        this.command = command;
        this.response = response;
    }

    public void execute() {
        response.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    // ffmpeg's last lines say why it failed.
                    ArrayDeque<String> last = new ArrayDeque<>();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        last.add(line);
                        if (last.size() > 5) {
                            last.remove();
                        }
                    }
                    error = process.waitFor() == 0 ? null : String.join("\n", last);
                } catch (Exception e) {
                    error = e.toString();
                }
                final String result = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            response.onSuccess();
                        } else {
                            response.onError(result);
                        }
                    }
                });
            }
        }).start();
    }
}
