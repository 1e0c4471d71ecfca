/*
 * Carries init success; the no-argument form leaves success false.
 */
package cn.dorlatix.aggreg;

/**
 * 初始化结果
 */
public class InitResult {
    private boolean success;

    public InitResult() {
    }

    public InitResult(boolean success) {
        this.success = success;
    }
}
