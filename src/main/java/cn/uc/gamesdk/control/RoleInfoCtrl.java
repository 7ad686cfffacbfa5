/*
 * Fills in role details that are missing from a payment and checks the zone and role values a game
 * supplies. Valid values are stored into GameConfig2, and a readable reason is recorded for each
 * invalid one.
 */
package cn.uc.gamesdk.control;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.util.StringUtils;

public class RoleInfoCtrl {

    /**
     * Only empty role id or name fields are filled from the last values stored in GameConfig2;
     * non-empty values are kept.
     */
    public static void fillMissingRoleInfo(PaymentInfo info) {
        if (StringUtils.isEmpty(info.getRoleId())) {
            info.setRoleId(GameConfig2.roleId);
        }
        if (StringUtils.isEmpty(info.getRoleName())) {
            info.setRoleName(GameConfig2.roleName);
        }
    }

    /**
     * Each valid value is stored at once, even when another one fails. Every invalid value appends
     * a message to sb that tells an empty string apart from null. For example, zoneName "", roleId
     * "7" and roleName null store roleId, append two messages and return false.
     */
    public static boolean checkGameParams(String zoneName, String roleId, String roleName,
            StringBuilder sb) {
        boolean valid = true;
        if (StringUtils.isNotEmpty(zoneName)) {
            GameConfig2.gameParams.setServerName(zoneName);
        } else {
            if (zoneName != null) {
                // 传入了字符串但是为空字符串的情况
                sb.append("zoneName无效,CP传入的ZoneName为 空串 \n");
            } else {
                sb.append("zoneName无效,CP传入的ZoneName为" + zoneName + "\n");
            }
            valid = false;
        }
        if (StringUtils.isNotEmpty(roleId)) {
            GameConfig2.roleId = roleId;
        } else {
            if (roleId != null) {
                // 传入了字符串但是为空字符串的情况
                sb.append("roleId无效,CP传入的roleId为 空串 \n");
            } else {
                sb.append("roleId无效,CP传入的roleId为" + roleId + "\n");
            }
            valid = false;
        }
        if (StringUtils.isNotEmpty(roleName)) {
            GameConfig2.roleName = roleName;
        } else {
            if (roleName != null) {
                // 传入了字符串但是为空字符串的情况
                sb.append("roleName无效,CP传入的roleName为 空串 \n");
            } else {
                sb.append("roleName无效,CP传入的roleName为" + roleName);
            }
            valid = false;
        }
        return valid;
    }
}
