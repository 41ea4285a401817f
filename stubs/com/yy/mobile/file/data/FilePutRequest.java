// Stand-in for the YY mobile framework's file requests (com.yy.mobile.file.data): writes the given bytes over the
// file that the param names.
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileResponseData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FilePutRequest extends BaseFileDataRequest<FilePutResult> {
    private final byte[] data;

    public FilePutRequest(Context context, FileDataParam config, byte[] data) {
        mDataConfig = config;
        this.data = data;
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {
        File file = getDataFile(mDataConfig.getDataKey());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            throw new FileRequestException(e);
        }
        return new DefaultFileResponseData(new FilePutResult(file.getAbsolutePath(), data.length));
    }

    @Override
    public void parseDataToResponse(FileResponseData data) {
        if (data != null) {
            mResponse = FileResponse.success((FilePutResult) data.getData());
        }
    }

    @Override
    public String getKey() {
        return mDataConfig.getDataKey();
    }
}
