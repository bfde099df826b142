/*
 * Static helpers that start activities. Each builds an Intent from the caller and can attach a
 * Bundle, replace the Intent flags, ask for a result or apply enter and exit animations, then
 * optionally remove the caller. Removal always goes through ActivityManager.getScreenManager(),
 * whether one activity is popped or all of them, so callers share that stack's state. Most
 * overloads cast the Context to Activity, so a non-Activity context throws ClassCastException. The
 * order is fixed: start, then overridePendingTransition, then finish.
 */
package com.rentato.qianbaocashloan.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

public class ActivityJumpManager {
    /**
     * Handler that posts the delayed jump in CountJump. Each call replaces it, and jumps posted
     * earlier are not cancelled, so they still run.
     */
    private static Handler handler_jump;

    /**
     * Simplest jump, with no extras, flags or animation. When finish is true the caller is popped
     * right after startActivity.
     */
    public static void gotoActivity(Context ctx, Class<? extends Activity> clazz, boolean finish) {
        Intent intent = new Intent((Activity) ctx, clazz);
        ((Activity) ctx).startActivity(intent);
        if (finish) {
            finish((Activity) ctx);
        }
    }

    /**
     * overridePendingTransition is called directly after startActivity, as the platform needs for
     * it to apply to this transition. animIn and animOut are animation resource ids, and 0 means
     * no animation.
     */
    public static void gotoActivity(Context ctx, Class<? extends Activity> clazz, boolean finish, int animIn, int animOut) {
        Intent intent = new Intent((Activity) ctx, clazz);
        ((Activity) ctx).startActivity(intent);
        ((Activity) ctx).overridePendingTransition(animIn, animOut);
        if (finish) {
            finish((Activity) ctx);
        }
    }

    public static void gotoActivityForResult(Context ctx, Class<? extends Activity> clazz, boolean finish, int animIn, int animOut, int requestCode) {
        Intent intent = new Intent((Activity) ctx, clazz);
        ((Activity) ctx).startActivityForResult(intent, requestCode);
        ((Activity) ctx).overridePendingTransition(animIn, animOut);
        if (finish) {
            finish((Activity) ctx);
        }
    }

    public static void gotoActivityForResult(Context ctx, Class<? extends Activity> clazz, boolean finish, Bundle pBundle, int animIn, int animOut, int requestCode) {
        Intent intent = new Intent((Activity) ctx, clazz);
        // A null bundle is allowed and just adds no extras.
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        ((Activity) ctx).startActivityForResult(intent, requestCode);
        ((Activity) ctx).overridePendingTransition(animIn, animOut);
        if (finish) {
            finish((Activity) ctx);
        }
    }

    public static void gotoActivityFromFragmentForResult(Fragment fragment, Class<? extends Activity> clazz, boolean finish, Bundle pBundle, int animIn, int animOut, int requestCode) {
        // The fragment must be attached, because getActivity() supplies the Intent's context, the
        // activity that gets the animation and the activity that finish pops.
        Intent intent = new Intent(fragment.getActivity(), clazz);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        // Starting through the fragment sends the result to the fragment's own onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(animIn, animOut);
        if (finish) {
            finish(fragment.getActivity());
        }
    }

    public static void gotoActivityFromFragmentForResult(Fragment fragment, Class<? extends Activity> clazz, boolean finish, Bundle pBundle, int animIn, int animOut, int flags, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), clazz);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        // setFlags replaces every flag on the Intent rather than adding to them.
        intent.setFlags(flags);
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(animIn, animOut);
        if (finish) {
            finish(fragment.getActivity());
        }
    }

    /**
     * Runs gotoActivity(ctx, clazz, finish) after mills milliseconds. new Handler() binds to the
     * calling thread's Looper, so the calling thread must have one, normally the main thread. The
     * Runnable holds ctx until it runs.
     */
    public static void CountJump(final Context ctx, long mills, final Class<? extends Activity> clazz, final boolean finish) {
        handler_jump = new Handler();
        handler_jump.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        gotoActivity(ctx, clazz, finish);
                    }
                },
                mills
        );
    }

    public static void gotoActivity(Context ctx, Class<? extends Activity> clazz, boolean finish, Bundle pBundle) {
        Intent intent = new Intent((Activity) ctx, clazz);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        ((Activity) ctx).startActivity(intent);
        if (finish) {
            // Pops through the Context overload of finish, which casts back to Activity.
            finish(ctx);
        }
    }

    public static void gotoActivity(Context ctx, Class<? extends Activity> clazz, boolean finish, Bundle pBundle, int animIn, int animOut) {
        Intent intent = new Intent((Activity) ctx, clazz);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        ((Activity) ctx).startActivity(intent);
        ((Activity) ctx).overridePendingTransition(animIn, animOut);
        if (finish) {
            finish(ctx);
        }
    }

    /**
     * In this overload flags comes before animIn and animOut.
     */
    public static void gotoActivity(Context ctx, Class<? extends Activity> clazz, boolean finish, Bundle pBundle, int flags, int animIn, int animOut) {
        Intent intent = new Intent((Activity) ctx, clazz);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        intent.setFlags(flags);
        ((Activity) ctx).startActivity(intent);
        ((Activity) ctx).overridePendingTransition(animIn, animOut);
        if (finish) {
            finish(ctx);
        }
    }

    /**
     * Only this overload starts the activity through Context without a cast. From a non-Activity
     * context the platform generally needs FLAG_ACTIVITY_NEW_TASK in flags.
     */
    public static void gotoActivity(Context ctx, Class<? extends Activity> clazz, Bundle pBundle, int flags) {
        Intent intent = new Intent(ctx, clazz);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        intent.setFlags(flags);
        ctx.startActivity(intent);
    }


    public static void gotoActivityForResult(Context ctx, Class<? extends Activity> clazz, Bundle pBundle, int flags, int requestCode) {
        Intent intent = new Intent(ctx, clazz);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        intent.setFlags(flags);
        ((Activity) ctx).startActivityForResult(intent, requestCode);
    }

    /**
     * clsName must be the fully qualified name of an activity in this app's own package, because
     * the ComponentName pairs it with context.getPackageName().
     */
    public static void gotoActivity(Context context, String clsName) {

        Intent intent = new Intent();
        ComponentName cn = new ComponentName(context.getPackageName(), clsName);
        intent.setComponent(cn);
        context.startActivity(intent);
    }


    /**
     * The animation is applied after popActivity, in the order an exit transition needs.
     */
    public static void finish(Context ctx, int animIn, int animOut) {
        ActivityManager.getScreenManager().popActivity((Activity) ctx);
        ((Activity) ctx).overridePendingTransition(animIn, animOut);
    }

    public static void finish(Context ctx) {
        ActivityManager.getScreenManager().popActivity((Activity) ctx);
    }

    /**
     * The result code is set before the activity is handed to popActivity. No data Intent is
     * attached.
     */
    public static void finishForResult(Context ctx, int resultCode) {
        ((Activity) ctx).setResult(resultCode);
        ActivityManager.getScreenManager().popActivity((Activity) ctx);
    }

    public static void finishApplication() {
        ActivityManager.getScreenManager().popAllActivity();
    }


    /**
     * Pops every activity the screen manager tracks, then starts clazz from ctx. ctx is still used
     * for startActivity after popAllActivity has run.
     */
    public static void gotoMainFinishOthers(Context ctx, Class<? extends Activity> clazz, boolean finish, Bundle pBundle, int animIn, int animOut) {
        finishApplication();
        gotoActivity(ctx, clazz, finish, pBundle, animIn, animOut);
    }
}
