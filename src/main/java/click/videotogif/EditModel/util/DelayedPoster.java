/*
 * Runs runnables on the main-thread looper after a delay, optionally grouped under a string key.
 * Each keyed post carries the key's shared Token as its message object. The static map holds one
 * token per key and counts the posts still pending under it. Each keyed post raises the count, and
 * the handler lowers it after each callback runs, so a key stays mapped only while its posts are
 * outstanding. All map access is synchronized on the map itself.
 */
package click.videotogif.EditModel.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 延迟启动器
 */
public final class DelayedPoster {

    private static final Handler handler = new CallbackHandler(Looper.getMainLooper());
    private static final Map<String, Token> tokens = new HashMap<>();

    private static Token acquireToken(String key) {
        synchronized (tokens) {
            Token ret = tokens.get(key);
            if (ret == null) {
                ret = new Token(key);
                tokens.put(key, ret);
            }
            // The count rises on every keyed post, so three posts under one key share one token
            // with refCount 3.
            ret.refCount++;
            return ret;
        }
    }

    public static void postDelayed(String key, Runnable runnable, long delay) {
        // A null key is not equal to the empty string, so it takes the keyed branch, and HashMap
        // accepts null as a key.
        if ("".equals(key)) {
            handler.postDelayed(runnable, delay);
        } else {
            // Uses uptimeMillis to match the Handler's clock. For example, uptime 5000 with delay
            // 300 runs at 5300.
            handler.postAtTime(runnable, acquireToken(key), SystemClock.uptimeMillis() + delay);
        }
    }

    private static void releaseToken(Token token) {
        synchronized (tokens) {
            --token.refCount;
            if (token.refCount == 0) {
                String key = token.key;
                Token mapVal = tokens.remove(key);
                // If the key now maps to a different token, that entry is put back, so only the
                // token whose count reached zero is dropped.
                if (mapVal != token) {
                    tokens.put(key, mapVal);
                }
            }
        }
    }

    private static final class Token {
        final String key;
        int refCount = 0;

        private Token(String key) {
            this.key = key;
        }
    }

    // 执行消息回调并释放其令牌
    static class CallbackHandler extends Handler {

        CallbackHandler(Looper mainLooper) {
            super(mainLooper);
        }

        /**
         * Overrides dispatchMessage rather than handleMessage, because Handler runs runnable
         * messages itself and they would otherwise skip the token release.
         */
        @Override
        public void dispatchMessage(Message msg) {
            // 如果message的回调不为空就直接执行
            Runnable callback = msg.getCallback();
            if (callback != null) {
                callback.run();
                // Releases only after the callback has run, so the token stays mapped while it
                // executes. Unkeyed posts carry no token.
                if (msg.obj instanceof Token) {
                    releaseToken((Token) msg.obj);
                }
            } else {
                // Messages without a runnable take the normal Handler path.
                super.dispatchMessage(msg);
            }
        }
    }
}
