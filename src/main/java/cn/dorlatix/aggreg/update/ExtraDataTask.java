/*
 * A Runnable that uploads one role record: when run, it builds fresh device info and passes it,
 * with the stored UserExtraData, to RequestBuilder.submitRoleData.
 */
package cn.dorlatix.aggreg.update;

import cn.dorlatix.aggreg.UserExtraData;

/**
 * 任务：上传角色信息
 */
final class ExtraDataTask implements Runnable {

    /** 角色信息 **/
    private final UserExtraData extraData;

    private SdkHelper owner;
    /**
     * 初始化作用域对象
     *
     * @param owner         作用域对象
     * @param userExtraData 角色信息
     */
    ExtraDataTask(SdkHelper owner, UserExtraData userExtraData) {
        this.owner = owner;
        this.extraData = userExtraData;
    }

    @Override
    public final void run() {
        // Device info is gathered on the thread that runs the task, so a null result from
        // buildClientInfo surfaces only inside submitRoleData's catch.
        RequestBuilder.getInstance().submitRoleData(
                RequestBuilder.buildClientInfo(), this.extraData);
    }
}
