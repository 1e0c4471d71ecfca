/*
 * Download plugin contract; isSupportMethod lets callers check a method by name.
 */
package cn.dorlatix.aggreg;

/**
 * 下载插件
 */
public interface IDownload {

    boolean isSupportMethod(String methodName);

    void download(String url, boolean useSilent, boolean exit);
}
