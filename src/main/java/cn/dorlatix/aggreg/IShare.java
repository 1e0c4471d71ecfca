/*
 * Share plugin contract; isSupportMethod lets callers check a method by name.
 */
package cn.dorlatix.aggreg;

/**
 * 分享插件
 */
public interface IShare {

    boolean isSupportMethod(String methodName);

    void share(ShareParams params);
}
