/*
 * Reads the whole file named by the request's data key into a byte array and returns it as
 * response data, and parseDataToResponse then wraps those bytes in a successful FileResponse. The
 * data key serves both as the file path handed to the inherited getDataFile and as the request
 * key.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileNotFoundException;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The type argument is byte[] because the response carries the file's raw contents.
 */
public class FileGetRequest extends BaseFileDataRequest<byte[]> {

    private static final String TAG = "FileGetRequest";

    /**
     * Set by performRequest and used only by toString to report which file was read; it is null
     * until a request has run.
     */
    private File mDataFile;

    /**
     * The context is not kept; only the config is stored, in the inherited mDataConfig that
     * performRequest and getKey read.
     */
    public FileGetRequest(Context context, FileDataParam config) {
        mDataConfig = config;
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {
        String filePath = mDataConfig.getDataKey();

        InputStream ins = null;
        try {
            mDataFile = getDataFile(filePath);
            // A missing file raises FileNotFoundException, which the catch below wraps into
            // FileRequestException like any other failure.
            if (!mDataFile.exists()) {
                throw new FileNotFoundException(mDataFile + " not found.");
            }
            ins = new BufferedInputStream(new FileInputStream(mDataFile));

            if (mDataFile != null && mDataFile.exists()) {
                // The file length is passed to streamToBytes as the expected byte count.
                int fileSize = (int) mDataFile.length();
                byte[] bytes = streamToBytes(ins, fileSize);
                return new DefaultFileResponseData(bytes);

            } else {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("FileRequest", "Can't find file or not exists file=%s", mDataFile);
                }
            }
        } catch (Exception e) {
            throw new FileRequestException(e);
        } finally {
            // If close throws, the return in this catch replaces both a successful result and a
            // pending exception with null.
            try {
                if (null != ins) {
                    ins.close();
                }
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }


    @Override
    public void parseDataToResponse(FileResponseData data) {
        // A null result from performRequest leaves mResponse unchanged.
        if (data != null) {
            byte[] bytes = (byte[]) data.getData();
            mResponse = FileResponse.success(bytes);
        }
    }

    @Override
    public String getKey() {
        return mDataConfig.getDataKey();
    }

    @Override
    public String toString() {
        return "FileGetRequest{" + "mDataFile=" + mDataFile + '}';
    }
}
