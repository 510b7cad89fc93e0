/*
 * Process-wide singleton that holds the current user's profile, VIP state, user type, version
 * answer and VIP offers, plus two flags for each server load. Presenters store answers through the
 * setters and the update methods. Screens read derived answers such as getUid, isVip,
 * isForeverVip, isThirdLogin and isChecking. Only instance creation is synchronized; every other
 * value is a plain field that starts null, false or 0 until a load stores it.
 */
package com.teldavex.common.bean;

import android.text.TextUtils;

import com.teldavex.common.api.response.CheckVipInfo;
import com.teldavex.common.api.response.UserInfo;
import com.teldavex.common.api.response.VersionInfo;
import com.teldavex.common.api.response.VipDiscountInfo;
import com.teldavex.common.api.response.VipPriceInfo;

/**
 * The user state every screen reads and every presenter writes. Each server load keeps two flags:
 * whether it has finished (either way) and whether it has to be loaded again.
 */
public class UserBean {
    /**
     * vip_date from this year on stands for a lifetime membership.
     */
    private static final String FOREVER_VIP_YEAR = "2099";
    /**
     * VersionInfo.status of a version that is in review.
     */
    private static final int VERSION_STATUS_CHECKING = 1;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile UserBean sInstance;

    /**
     * Null until setInfo runs; the profile getters then return null, and isThirdLogin returns
     * false.
     */
    private UserInfo.UserInfoDTO mInfo;
    private boolean isVip;
    private String mVipDate;
    private int mUserType;
    private VersionInfo mVersionInfo;
    private VipDiscountInfo mVipDiscountInfo;
    private VipPriceInfo mVipUpgradeInfo;
    private boolean isShowVipOnLaunch;
    private boolean isFirstLaunch;
    /**
     * All load flags start false, so nothing counts as loaded or queued for reload until a
     * presenter sets them.
     */
    private boolean isLoadUserFinished;
    private boolean isNeedUserReload;
    private boolean isLoadVipFinished;
    private boolean isNeedVipReload;
    private boolean isLoadTypeFinished;
    private boolean isNeedTypeReload;
    private boolean isLoadVersionFinished;
    private boolean isNeedVersionReload;
    private boolean isLoadVipDiscountFinished;
    private boolean isNeedVipDiscountReload;
    private boolean isLoadVipUpgradeFinished;
    private boolean isNeedVipUpgradeReload;

    private UserBean() {
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from building two instances.
     */
    public static UserBean getInstance() {
        if (sInstance == null) {
            synchronized (UserBean.class) {
                if (sInstance == null) {
                    sInstance = new UserBean();
                }
            }
        }
        return sInstance;
    }

    public void setInfo(UserInfo.UserInfoDTO info) {
        mInfo = info;
    }

    /**
     * The user id as text, null before a user is loaded.
     */
    public String getUid() {
        // An id of 0 still yields "0" here; only a missing profile yields null.
        return mInfo == null ? null : String.valueOf(mInfo.getId());
    }

    public String getPhone() {
        return mInfo == null ? null : mInfo.getPhone();
    }

    public String getNickname() {
        return mInfo == null ? null : mInfo.getNickname();
    }

    /**
     * Logged in through a third party (WeChat), which is what binds an openid.
     */
    public boolean isThirdLogin() {
        // False both with no profile and with a null or empty openid, because TextUtils.isEmpty
        // treats those two cases alike.
        return mInfo != null && !TextUtils.isEmpty(mInfo.getOpenid());
    }

    /**
     * Overwrites both VIP fields from the answer. info is dereferenced at once, so it must not be
     * null.
     */
    public void updateVip(CheckVipInfo info) {
        isVip = info.getIs_vip();
        mVipDate = info.getVip_date();
    }

    public boolean isVip() {
        return isVip;
    }

    public boolean isForeverVip() {
        // Plain string comparison, so vip_date must begin with a four-digit year. Example:
        // "2099-12-31".compareTo("2099") is positive, so the result is true, while "2030-01-01"
        // compares below "2099" and gives false. A null date, or isVip being false, gives false.
        return isVip && mVipDate != null && mVipDate.compareTo(FOREVER_VIP_YEAR) >= 0;
    }

    public String getVipDate() {
        return mVipDate;
    }

    public void updateUserType(int userType) {
        mUserType = userType;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        mVersionInfo = versionInfo;
    }

    /**
     * Whether this version is in review, when paid offers stay hidden.
     */
    public boolean isChecking() {
        // With no version answer stored, this is false, so the app is treated as not in review.
        return mVersionInfo != null && mVersionInfo.getStatus() == VERSION_STATUS_CHECKING;
    }

    /**
     * Null until setVipDiscountInfo stores an answer.
     */
    public VipDiscountInfo getVipDiscountInfo() {
        return mVipDiscountInfo;
    }

    public void setVipDiscountInfo(VipDiscountInfo vipDiscountInfo) {
        mVipDiscountInfo = vipDiscountInfo;
    }

    public VipPriceInfo getVipUpgradeInfo() {
        return mVipUpgradeInfo;
    }

    public void setVipUpgradeInfo(VipPriceInfo vipUpgradeInfo) {
        mVipUpgradeInfo = vipUpgradeInfo;
    }

    public void setShowVipOnLaunch(boolean showVipOnLaunch) {
        isShowVipOnLaunch = showVipOnLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        isFirstLaunch = firstLaunch;
    }

    public boolean isLoadUserFinished() {
        return isLoadUserFinished;
    }

    public void setLoadUserFinished(boolean value) {
        isLoadUserFinished = value;
    }

    public boolean isNeedUserReload() {
        return isNeedUserReload;
    }

    public void setNeedUserReload(boolean value) {
        isNeedUserReload = value;
    }

    public boolean isLoadVipFinished() {
        return isLoadVipFinished;
    }

    public void setLoadVipFinished(boolean value) {
        isLoadVipFinished = value;
    }

    public boolean isNeedVipReload() {
        return isNeedVipReload;
    }

    public void setNeedVipReload(boolean value) {
        isNeedVipReload = value;
    }

    public boolean isLoadTypeFinished() {
        return isLoadTypeFinished;
    }

    public void setLoadTypeFinished(boolean value) {
        isLoadTypeFinished = value;
    }

    public boolean isNeedTypeReload() {
        return isNeedTypeReload;
    }

    public void setNeedTypeReload(boolean value) {
        isNeedTypeReload = value;
    }

    public boolean isLoadVersionFinished() {
        return isLoadVersionFinished;
    }

    public void setLoadVersionFinished(boolean value) {
        isLoadVersionFinished = value;
    }

    public boolean isNeedVersionReload() {
        return isNeedVersionReload;
    }

    public void setNeedVersionReload(boolean value) {
        isNeedVersionReload = value;
    }

    public boolean isLoadVipDiscountFinished() {
        return isLoadVipDiscountFinished;
    }

    public void setLoadVipDiscountFinished(boolean value) {
        isLoadVipDiscountFinished = value;
    }

    public boolean isNeedVipDiscountReload() {
        return isNeedVipDiscountReload;
    }

    public void setNeedVipDiscountReload(boolean value) {
        isNeedVipDiscountReload = value;
    }

    public boolean isLoadVipUpgradeFinished() {
        return isLoadVipUpgradeFinished;
    }

    public void setLoadVipUpgradeFinished(boolean value) {
        isLoadVipUpgradeFinished = value;
    }

    public boolean isNeedVipUpgradeReload() {
        return isNeedVipUpgradeReload;
    }

    public void setNeedVipUpgradeReload(boolean value) {
        isNeedVipUpgradeReload = value;
    }
}
