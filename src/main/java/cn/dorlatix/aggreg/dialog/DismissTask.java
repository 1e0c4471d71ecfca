/*
 * Runnable that sends empty message 0 to its DismissHandler, so the dismissal runs on that
 * handler's thread rather than wherever the task runs.
 */
package cn.dorlatix.aggreg.dialog;

/**
 * 关闭任务
 */
final class DismissTask implements Runnable {

    private final DismissHandler handler;
    private MessageDialog dialog;

    /**
     * @param dialog  消息框
     * @param handler 执行机构
     */
    DismissTask(MessageDialog dialog, DismissHandler handler) {
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.sendEmptyMessage(0);
    }

}
