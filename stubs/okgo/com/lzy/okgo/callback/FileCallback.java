// Stand-in for OkGo's FileCallback: where a download goes and what is told of it, on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

public abstract class FileCallback {
    public final File file;

    /**
     * OkGo's FileCallback picks a default folder or name when either is null; this stub does not.
     */
    public FileCallback(String destFileDir, String destFileName) {
        file = new File(destFileDir, destFileName);
    }

    public void downloadProgress(Progress progress) {
    }

    public abstract void onSuccess(Response<File> response);

    public void onError(Response<File> response) {
    }
}
