package com.ejiupi2.person.presenter;

import android.content.Context;
import android.util.Base64;

import com.ejiupi2.common.callback.BaseModelCallback;
import com.ejiupi2.common.rqbean.base.RequestParams;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.rsbean.base.RSBaseData;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.landingtech.ejiupi2.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the host's photo uploader: sends a file's bytes (base64) to the backend and reports
 * the stored path, or a failure message.
 */
public class YJPAddProductUploadPresenter {
    private final Context context;
    private IUploadState uploadState;

    public YJPAddProductUploadPresenter(Context context) {
        this.context = context;
    }

    public void setIUploadState(IUploadState uploadState) {
        this.uploadState = uploadState;
    }

    public void uploadFile(File file) {
        UploadParams params;
        try {
            params = new UploadParams(context, Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
        } catch (IOException e) {
            uploadState.onUploadFailed(e.getMessage());
            return;
        }
        params.fileName = file.getName();
        ApiUtils.post(context, ApiUrls.上传文件.getUrl(context), params, new BaseModelCallback<RSBaseData<String>>() {
            @Override
            public void success(RSBase rs) {
                uploadState.onSucess(((RSBaseData<String>) rs).data);
            }

            @Override
            public void failed(int code, Exception e, RSBase rs) {
                if (rs != null) {
                    uploadState.onUploadFailed(rs.desc);
                } else if (e != null) {
                    uploadState.onUploadFailed(e.getMessage());
                } else {
                    uploadState.onUploadFailed(context.getString(R.string.nonetwork_v2));
                }
            }
        });
    }

    /** The upload body: the file's bytes in base64 as data, and its name. */
    static class UploadParams extends RequestParams {
        public String fileName;

        UploadParams(Context context, String data) {
            super(context, data);
        }
    }

    /** Told how an upload ended. */
    public interface IUploadState {
        void onSucess(String path);

        void onUploadFailed(String message);
    }
}
