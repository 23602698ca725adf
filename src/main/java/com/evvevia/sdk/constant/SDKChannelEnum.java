/*
 * Translates between the enum constants the SDK uses for login channels, payment results, user
 * results and order statuses and the string codes that travel as plain text, and turns those codes
 * into localized messages. Each enum has a matching static EnumMap that a static block fills once
 * when the class loads. The lookup methods compare an incoming string against each map entry in a
 * fixed chain of checks. A matching code yields the enum constant or a string resource read from
 * the given Context; an unmatched code yields null from findAccountChannel or an empty string from
 * the message methods. The lookups rely on every enum constant having an entry, because each check
 * calls equals on the value the map returns.
 */
package com.evvevia.sdk.constant;

import android.content.Context;

import com.evvevia.sdk.R;

import java.util.EnumMap;

/**
 * @ClassName: SDKChannelEnum
 * @Description: TODO(功能描述：定义第三方登录渠道以及支付类型 )
 */
public class SDKChannelEnum {
    /**
     * The declaration order differs from the order findAccountChannel tests in, which checks
     * ALIPAY before THIRD_PAYMENT and PAYPAL last.
     */
    public enum AccountChannel {
        FACEBOOK, GOOGLE, TWITTER, ALIPAY, THIRD_PAYMENT, PAYPAL
    }

    /**
     * The field is public and mutable, and the lookups read it on every call. A changed entry
     * changes their results, and a removed entry makes them throw NullPointerException when the
     * chain reaches it.
     */
    public static EnumMap<AccountChannel, String> channelCodes = new EnumMap<AccountChannel, String>(
            AccountChannel.class);
    static {
        channelCodes.put(AccountChannel.FACEBOOK, "10000");
        channelCodes.put(AccountChannel.GOOGLE, "10001");
        channelCodes.put(AccountChannel.TWITTER, "10002");
        channelCodes.put(AccountChannel.PAYPAL, "10003");
        channelCodes.put(AccountChannel.THIRD_PAYMENT, "10004");
        channelCodes.put(AccountChannel.ALIPAY, "10005");
    }

    /**
     * Returns the channel whose code equals value, so "10003" gives PAYPAL while "99999" or null
     * gives null. Because value sits on the right of equals, a null value is a plain miss rather
     * than an exception. With six distinct codes the order of checks does not change the result,
     * but if two entries shared a code the earlier check would win.
     */
    public static AccountChannel findAccountChannel(String value) {
        // The map is created together with the class, so this test fails only if the public field
        // has been set to null.
        if (channelCodes != null) {
            if (channelCodes.get(AccountChannel.FACEBOOK).equals(value)) {
                return AccountChannel.FACEBOOK;
            } else if (channelCodes.get(AccountChannel.GOOGLE).equals(value)) {
                return AccountChannel.GOOGLE;
            } else if (channelCodes.get(AccountChannel.TWITTER).equals(value)) {
                return AccountChannel.TWITTER;
            } else if (channelCodes.get(AccountChannel.ALIPAY).equals(value)) {
                return AccountChannel.ALIPAY;
            } else if (channelCodes.get(AccountChannel.THIRD_PAYMENT).equals(value)) {
                return AccountChannel.THIRD_PAYMENT;
            } else if (channelCodes.get(AccountChannel.PAYPAL).equals(value)) {
                return AccountChannel.PAYPAL;
            }
        }
        return null;
    }

    /**
     * Holds a single entry, FACEBOOK to "FB:"; get for any other channel returns null.
     */
    public static EnumMap<AccountChannel, String> facebookPrefixes = new EnumMap<AccountChannel, String>(
            AccountChannel.class);
    static {
        facebookPrefixes.put(AccountChannel.FACEBOOK, "FB:");
    }

    /**
     * Holds a single entry, GOOGLE to "Google", which unlike the Facebook prefix has no colon; get
     * for any other channel returns null.
     */
    public static EnumMap<AccountChannel, String> googlePrefixes = new EnumMap<AccountChannel, String>(
            AccountChannel.class);
    static {
        googlePrefixes.put(AccountChannel.GOOGLE, "Google");
    }

    /**
     * Each constant's numeric suffix is also its code string, so PAY_CODE_105 maps to "105".
     */
    public enum PayCode {
        PAY_CODE_101, PAY_CODE_102, PAY_CODE_103, PAY_CODE_104, PAY_CODE_105, PAY_CODE_106, PAY_CODE_107, PAY_CODE_108, PAY_CODE_109, PAY_CODE_110
    }

    /**
     * Static initializers run in textual order, so the block below fills this map right after the
     * field is created and before any method can read it.
     */
    public static EnumMap<PayCode, String> payCodes = new EnumMap<PayCode, String>(
            PayCode.class);
    static {
        payCodes.put(PayCode.PAY_CODE_101, "101");
        payCodes.put(PayCode.PAY_CODE_102, "102");
        payCodes.put(PayCode.PAY_CODE_103, "103");
        payCodes.put(PayCode.PAY_CODE_104, "104");
        payCodes.put(PayCode.PAY_CODE_105, "105");
        payCodes.put(PayCode.PAY_CODE_106, "106");
        payCodes.put(PayCode.PAY_CODE_107, "107");
        payCodes.put(PayCode.PAY_CODE_108, "108");
        payCodes.put(PayCode.PAY_CODE_109, "109");
        payCodes.put(PayCode.PAY_CODE_110, "110");
    }

    /**
     * Returns the text of the string resource named after the matching PayCode, so "103" gives the
     * text of R.string.PAY_CODE_103. An unknown or null value returns "" without touching context,
     * so context needs to be non-null only when the value matches.
     */
    public static String getPayMessage(Context context, String value) {
        if (payCodes.get(PayCode.PAY_CODE_101).equals(value)) {
            return context.getResources().getString(R.string.PAY_CODE_101);

        } else if (payCodes.get(PayCode.PAY_CODE_102).equals(value)) {
            return context.getResources().getString(R.string.PAY_CODE_102);

        } else if (payCodes.get(PayCode.PAY_CODE_103).equals(value)) {
            return context.getResources().getString(R.string.PAY_CODE_103);

        } else if (payCodes.get(PayCode.PAY_CODE_104).equals(value)) {
            return context.getResources().getString(R.string.PAY_CODE_104);

        } else if (payCodes.get(PayCode.PAY_CODE_105).equals(value)) {
            return context.getResources().getString(R.string.PAY_CODE_105);

        } else if (payCodes.get(PayCode.PAY_CODE_106).equals(value)) {
            return context.getResources().getString(R.string.PAY_CODE_106);

        } else if (payCodes.get(PayCode.PAY_CODE_107).equals(value)) {
            return context.getResources().getString(R.string.PAY_CODE_107);

        } else if (payCodes.get(PayCode.PAY_CODE_108).equals(value)) {
            return context.getResources().getString(R.string.PAY_CODE_108);

        } else if (payCodes.get(PayCode.PAY_CODE_109).equals(value)) {
            return context.getResources().getString(R.string.PAY_CODE_109);

        } else if (payCodes.get(PayCode.PAY_CODE_110).equals(value)) {
            return context.getResources().getString(R.string.PAY_CODE_110);
        }
        // Any unmatched value ends here with an empty string rather than null, including codes
        // outside 101 to 110.
        return  "";
    }

    /**
     * The suffixes give the magnitude of a negative code: USER_CODE_7 stands for "-7" and
     * USER_CODE_0 for "0". After USER_CODE_14 the constants jump to 22, 77, 55 and 100. EnumMap
     * iteration follows this declaration order, so 77 comes before 55.
     */
    public enum UserCode {
        USER_CODE_0, USER_CODE_1,USER_CODE_2, USER_CODE_3, USER_CODE_4, USER_CODE_5, USER_CODE_6, USER_CODE_7, USER_CODE_8, USER_CODE_9,USER_CODE_10, USER_CODE_11,USER_CODE_12, USER_CODE_13,USER_CODE_14, USER_CODE_22, USER_CODE_77, USER_CODE_55, USER_CODE_100
    }

    /**
     * Keys hold the negated suffix as text, so a positive string such as "7" matches nothing.
     */
    public static EnumMap<UserCode, String> userCodes = new EnumMap<UserCode, String>(
            UserCode.class);
    static {
        userCodes.put(UserCode.USER_CODE_0, "0");
        userCodes.put(UserCode.USER_CODE_1, "-1");
        userCodes.put(UserCode.USER_CODE_2, "-2");
        userCodes.put(UserCode.USER_CODE_3, "-3");
        userCodes.put(UserCode.USER_CODE_4, "-4");
        userCodes.put(UserCode.USER_CODE_5, "-5");
        userCodes.put(UserCode.USER_CODE_6, "-6");
        userCodes.put(UserCode.USER_CODE_7, "-7");
        userCodes.put(UserCode.USER_CODE_8, "-8");
        userCodes.put(UserCode.USER_CODE_9, "-9");
        userCodes.put(UserCode.USER_CODE_10, "-10");
        userCodes.put(UserCode.USER_CODE_11, "-11");
        userCodes.put(UserCode.USER_CODE_12, "-12");
        userCodes.put(UserCode.USER_CODE_13, "-13");
        userCodes.put(UserCode.USER_CODE_14, "-14");
        userCodes.put(UserCode.USER_CODE_22, "-22");
        userCodes.put(UserCode.USER_CODE_77, "-77");
        userCodes.put(UserCode.USER_CODE_55, "-55");
        userCodes.put(UserCode.USER_CODE_100, "-100");
    }

    /**
     * Walks the same kind of chain as getPayMessage over userCodes, so "-13" returns the text of
     * R.string.USER_CODE_13. Values such as "13", "-15" or null fall through to "". Matching is
     * exact string equality, so " -5" and "-05" also miss.
     */
    public static String getUserMessage(Context context, String value) {
        if (userCodes.get(UserCode.USER_CODE_0).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_0);

        } else if (userCodes.get(UserCode.USER_CODE_1).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_1);

        } else if (userCodes.get(UserCode.USER_CODE_2).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_2);

        } else if (userCodes.get(UserCode.USER_CODE_3).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_3);

        } else if (userCodes.get(UserCode.USER_CODE_4).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_4);

        } else if (userCodes.get(UserCode.USER_CODE_5).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_5);

        } else if (userCodes.get(UserCode.USER_CODE_6).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_6);

        } else if (userCodes.get(UserCode.USER_CODE_7).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_7);

        } else if (userCodes.get(UserCode.USER_CODE_8).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_8);
        }else if (userCodes.get(UserCode.USER_CODE_9).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_9);
        }else if (userCodes.get(UserCode.USER_CODE_10).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_10);
        }else if (userCodes.get(UserCode.USER_CODE_11).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_11);
        }else if (userCodes.get(UserCode.USER_CODE_12).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_12);
        }else if (userCodes.get(UserCode.USER_CODE_13).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_13);
        }else if (userCodes.get(UserCode.USER_CODE_14).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_14);
        }else if (userCodes.get(UserCode.USER_CODE_22).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_22);
        } else if (userCodes.get(UserCode.USER_CODE_77).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_77);
        } else if (userCodes.get(UserCode.USER_CODE_55).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_55);
        } else if (userCodes.get(UserCode.USER_CODE_100).equals(value)) {
            return context.getResources().getString(R.string.USER_CODE_100);
        }
        return "";
    }
    /**
     * No constant exists for 1004, so "1004" falls through getOrderStatusMessage to an empty
     * string.
     */
    public enum OrderStatusCode {
        ORDER_STATUS_CODE_1000, ORDER_STATUS_CODE_1001, ORDER_STATUS_CODE_1002, ORDER_STATUS_CODE_1003, ORDER_STATUS_CODE_1005, ORDER_STATUS_CODE_1006
    }

    public static EnumMap<OrderStatusCode, String> orderStatusCodes = new EnumMap<OrderStatusCode, String>(
            OrderStatusCode.class);
    static {
        orderStatusCodes.put(OrderStatusCode.ORDER_STATUS_CODE_1000, "1000");
        orderStatusCodes.put(OrderStatusCode.ORDER_STATUS_CODE_1001, "1001");
        orderStatusCodes.put(OrderStatusCode.ORDER_STATUS_CODE_1002, "1002");
        orderStatusCodes.put(OrderStatusCode.ORDER_STATUS_CODE_1003, "1003");
        orderStatusCodes.put(OrderStatusCode.ORDER_STATUS_CODE_1005, "1005");
        orderStatusCodes.put(OrderStatusCode.ORDER_STATUS_CODE_1006, "1006");
    }

    /**
     * Follows the same pattern for order statuses: "1006" returns the text of
     * R.string.ORDER_STATUS_CODE_1006, and context is read only once a code matches.
     */
    public static String getOrderStatusMessage(Context context, String value) {
        if (orderStatusCodes.get(OrderStatusCode.ORDER_STATUS_CODE_1000)
                .equals(value)) {
            return context.getResources().getString(
                    R.string.ORDER_STATUS_CODE_1000);

        } else if (orderStatusCodes.get(OrderStatusCode.ORDER_STATUS_CODE_1001)
                .equals(value)) {
            return context.getResources().getString(
                    R.string.ORDER_STATUS_CODE_1001);

        } else if (orderStatusCodes.get(OrderStatusCode.ORDER_STATUS_CODE_1002)
                .equals(value)) {
            return context.getResources().getString(
                    R.string.ORDER_STATUS_CODE_1002);

        } else if (orderStatusCodes.get(OrderStatusCode.ORDER_STATUS_CODE_1003)
                .equals(value)) {
            return context.getResources().getString(
                    R.string.ORDER_STATUS_CODE_1003);

        } else if (orderStatusCodes.get(OrderStatusCode.ORDER_STATUS_CODE_1005)
                .equals(value)) {
            return context.getResources().getString(
                    R.string.ORDER_STATUS_CODE_1005);

        } else if (orderStatusCodes.get(OrderStatusCode.ORDER_STATUS_CODE_1006)
                .equals(value)) {
            return context.getResources().getString(
                    R.string.ORDER_STATUS_CODE_1006);

        }
        return  "";
    }

}
