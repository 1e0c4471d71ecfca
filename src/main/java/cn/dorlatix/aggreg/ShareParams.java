package cn.dorlatix.aggreg;

/**
 * 分享参数
 */
public class ShareParams {
}
