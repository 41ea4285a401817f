// Stand-in for the YY loginlite SDK (the phone sign-in service), not rebuilt: an SMS code "sent" to a phone is
// the one code it then accepts for that phone (readable through lastCode, as the user reads the SMS); each
// phone keeps one uid, handed out in the order phones first log in, with a new credential on every login.
// A third-party sign-in (a platform's user id and token) is taken as the platform vouches for it: each platform
// account keeps one uid the same way.
package com.yy.platform.loginlite;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class LoginLite {
    /** Code of a refused login: wrong or expired SMS code. */
    public static final int ERR_SMS_CODE = 1;
    /** Code of a refused login: the sign-in channel is not available. */
    public static final int ERR_UNAVAILABLE = 2;

    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Long> uids = new HashMap<>();
    private static final Random random = new Random();
    private static long nextUid = 20001L;
    private static int nextRequestId = 1;

    private LoginLite() {
    }

    /** The result of a login: uid and credential, or an error code. */
    public static final class Result {
        public final int code;
        public final long uid;
        public final String credit;

        Result(int code, long uid, String credit) {
            this.code = code;
            this.uid = uid;
            this.credit = credit;
        }
    }

    /** Sends a code to the phone (full international number); a blank number fails with code 3. */
    public static synchronized void requestSms(String phone, int type, SmsCodeCallback callback) {
        int requestId = nextRequestId++;
        if (phone == null || phone.trim().isEmpty()) {
            callback.onFail(requestId, type, 3, "invalid phone number");
            return;
        }
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        callback.onSuccess(requestId);
    }

    /** The code most recently sent to the phone, as its SMS shows it. */
    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Logs the phone in with the code it was sent; the code is used up. */
    public static synchronized Result loginBySms(String phone, String code) {
        String sent = codes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return new Result(ERR_SMS_CODE, 0, "");
        }
        codes.remove(phone);
        Long uid = uids.get(phone);
        if (uid == null) {
            uid = nextUid++;
            uids.put(phone, uid);
        }
        return new Result(0, uid, UUID.randomUUID().toString().replace("-", ""));
    }

    /** Logs a platform's account (Facebook, Google: its user id and token) in; one without id or token is refused. */
    public static synchronized Result loginByThirdParty(int platform, String openId, String token) {
        if (openId == null || openId.isEmpty() || token == null || token.isEmpty()) {
            return new Result(ERR_UNAVAILABLE, 0, "");
        }
        String account = platform + "/" + openId;
        Long uid = uids.get(account);
        if (uid == null) {
            uid = nextUid++;
            uids.put(account, uid);
        }
        return new Result(0, uid, UUID.randomUUID().toString().replace("-", ""));
    }
}
