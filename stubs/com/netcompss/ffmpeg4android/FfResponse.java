// Stand-in for the ffmpeg4android library's callback, which no registry serves.
package com.netcompss.ffmpeg4android;

public interface FfResponse {

    void onStart();

    void onSuccess();

    void onError(String e);

    void onStop();
}
