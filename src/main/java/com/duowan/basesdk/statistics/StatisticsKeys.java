/*
 * Groups statistics key categories as nested interfaces. Each one is currently empty, so the class
 * offers namespaces but no constants yet.
 */
package com.duowan.basesdk.statistics;

public class StatisticsKeys {

    public interface BaseKeys{
    }

    public interface CommonKeys{
    }

    public interface ReportKeys{
    }

    public interface ClickKeys{
    }

    public interface DurationKeys{
    }

    public interface ErrorKeys{
    }

    public interface ExposureKeys{
    }

    public interface LoginKeys{

    }

    public interface ShareKeys{
    }

    public interface PlayKeys{
    }

    public interface DownloadKeys{
    }

    public interface UploadKeys{
    }
}
