package com.obbetro.chat;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the multipart body of a sendFiles upload: one "file" part holding the file under its
 * own name and the given MIME type.
 */
public class RequestBuilder {

    public static MultipartBody uploadRequestBody(String mimeType, File file) {
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mimeType), file))
                .build();
    }
}
