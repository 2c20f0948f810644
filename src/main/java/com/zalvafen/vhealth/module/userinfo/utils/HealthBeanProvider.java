package com.zalvafen.vhealth.module.userinfo.utils;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.user.HealthBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the user centre's health-service grid for a member level. The first two are the
 * body-check entries (reservation and report), which the user centre drops when it has no
 * group-check entrance; their icons follow the level as the rest of the page does (0 no VIP,
 * 7 super VIP, any other level common VIP). The titles are the names the grid's click handler
 * matches. A new list is returned on each call.
 */
public class HealthBeanProvider {

    public static List<HealthBean> getHealthBeans(int vipLevel) {
        int reserveIcon;
        int reportIcon;
        switch (vipLevel) {
            case 0:
                reserveIcon = R.mipmap.check_reserver_unvip;
                reportIcon = R.mipmap.check_report_unvip;
                break;
            case 7:
                reserveIcon = R.mipmap.check_reserver_super_vip;
                reportIcon = R.mipmap.check_report_super_vip;
                break;
            default:
                reserveIcon = R.mipmap.check_reserver_common_vip;
                reportIcon = R.mipmap.check_report_common_vip;
                break;
        }
        List<HealthBean> beans = new ArrayList<>();
        beans.add(new HealthBean("体检预约", reserveIcon));
        beans.add(new HealthBean("体检报告", reportIcon));
        beans.add(new HealthBean("检查影像", R.mipmap.health_check_image));
        beans.add(new HealthBean("体征监测", R.mipmap.health_sign_monitor));
        beans.add(new HealthBean("健康档案", R.mipmap.health_record));
        return beans;
    }
}
