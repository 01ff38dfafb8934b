/*
 * Reads and switches TCL TV input sources by reflecting on firmware classes looked up by name at
 * run time. getAvailableSources checks the API level and sdkGate, then loadSourceTable combines an
 * MStar array of per-source flags with the TCL input enum to list the enabled inputs, and the
 * first non-empty list is cached. refreshSource uses getCurrentSource and setSource to move the TV
 * off a recorded pendingSource and onto EN_TCL_STORAGE. openTclSource launches the TCL TV activity
 * or its source picker. getAvailableSources, setSource, getCurrentSource and openTclSource catch
 * each Throwable from these calls, log it, and give false, null, an empty list or nothing instead.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import app.orchard.tv.lite.HomeActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class AerialTclSources {

    /**
     * Compared against SystemClock.elapsedRealtime(), so it must hold milliseconds from that
     * clock; 0 turns off the throttle in refreshSource.
     */
    public static volatile long lastCheckTime;
    /**
     * Input name that refreshSource moves away from; null means nothing is pending. It is cleared
     * once the storage switch succeeds, or once the TV is found on a different input.
     */
    public static volatile String pendingSource;
    /**
     * Holds the first non-empty result of loadSourceTable and stays null while reads fail or come
     * back empty, so those reads are retried on each call.
     */
    public static List cachedSources;
    public static final AerialTclSources INSTANCE = new AerialTclSources();
    public static final ComponentName INSRC_COMPONENT = new ComponentName("com.tcl.tv", "com.tcl.insrc.InSrcActivity");
    public static final ComponentName TV_ACTIVITY_COMPONENT = new ComponentName("com.tcl.tv", "com.tcl.tv.TVActivity");
    /**
     * Sets the output order of loadSourceTable. A TCL name outside this list, EN_TCL_STORAGE
     * included, never appears among the available sources.
     */
    public static final List INPUT_SOURCE_NAMES = CollectionsKt.listOf(new String[]{"EN_TCL_ATV", "EN_TCL_DTV", "EN_TCL_AV1", "EN_TCL_AV2",
            "EN_TCL_YPBPR", "EN_TCL_YPBPR2", "EN_TCL_YPBPR3", "EN_TCL_HDMI1", "EN_TCL_HDMI2", "EN_TCL_HDMI3",
            "EN_TCL_HDMI4", "EN_TCL_VGA", "EN_TCL_DV", "EN_TCL_DV2", "EN_TCL_DV3", "EN_TCL_DV4"});
    /**
     * Evaluated once, on the first getValue() from getAvailableSources, and then reused for the
     * life of the process.
     */
    public static final Lazy sdkGate;

    static {
        QuestionBankProvider provider = new QuestionBankProvider(5);
        sdkGate = LazyKt.lazy(provider);
    }

    // Switches the TV to EN_TCL_STORAGE while the pending source is still the active input.
    public final synchronized void refreshSource(Context context) {
        String str = pendingSource;
        if (str == null) {
            return;
        }
        // Throttle example: with lastCheckTime at 5000 and elapsedRealtime at 6000, 1000 < 1200,
        // so the call returns; at 6200 it goes on.
        if (lastCheckTime != 0L && SystemClock.elapsedRealtime() - lastCheckTime < 1200L) {
            return;
        }
        // An empty table (API level 21 or above, gate false, or unreadable firmware) leaves
        // pendingSource set, so a later call can still act on it.
        if (getAvailableSources(context).isEmpty()) {
            return;
        }
        String currentSource = getCurrentSource(context);
        if (currentSource == null) {
            return;
        }
        // Storage is selected only while the TV still shows the pending input. If setSource
        // returns false, pendingSource stays set and the next call retries.
        if (currentSource.equals(str)) {
            if (setSource(context, "EN_TCL_STORAGE")) {
                pendingSource = null;
                return;
            }
            return;
        }
        // The TV is already on another input, so the pending switch is dropped.
        pendingSource = null;
    }

    public final synchronized List<String> getAvailableSources(Context context) {
        // The table is read only when SDK_INT is below 21 and sdkGate.getValue() returns true; in
        // every other case the result is EmptyList.INSTANCE.
        if (Build.VERSION.SDK_INT < 21 && (Boolean) sdkGate.getValue()) {
            // Read under the method's lock, so concurrent callers do not load the table twice once
            // a non-empty result is cached.
            List list = cachedSources;
            if (list != null) {
                return list;
            }
            Object result;
            try {
                // loadSourceTable can throw, for example ClassNotFoundException when the firmware
                // classes are missing. Any Throwable is caught here and logged, and the result
                // falls back to EmptyList.INSTANCE.
                result = loadSourceTable(context);
            } catch (Throwable e) {
                // Result.Failure wraps the Throwable so one Object slot holds either the list or
                // the failure; the same pattern repeats through the class.
                result = new Result.Failure(e);
            }
            Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
            if (error != null) {
                Log.w("AerialTclSources", "could not read the firmware source table", error);
            }
            EmptyList empty = EmptyList.INSTANCE;
            List sources = (List) (result instanceof Result.Failure ? empty : result);
            // Empty results are not cached, so firmware that returned nothing is queried again on
            // the next call.
            if (!sources.isEmpty()) {
                cachedSources = sources;
            }
            return sources;
        }
        return EmptyList.INSTANCE;
    }

    // Maps the MStar source flags onto the TCL input names the firmware enables.
    public static List loadSourceTable(Context context) throws ClassNotFoundException {
        // Names of the TCL enum; they serve both as the storage gate below and as the filter on
        // the final list.
        List tclNames = enumNames(Class.forName("com.tcl.tvmanager.vo.EnTCLInputSource"));
        // An enum without EN_TCL_STORAGE yields an empty table, which in turn makes refreshSource
        // return early.
        if (tclNames.contains("EN_TCL_STORAGE")) {
            // Manager classes are tried in this order. The loop stops at the first one whose
            // getSourceList() gives a non-empty int[], and mstarFlags ends null when none does.
            Iterator it = CollectionsKt.listOf(new String[]{"com.mstar.android.tvapi.common.TvManager",
                    "com.mstar.android.tv.TvCommonManager"}).iterator();
            int[] mstarFlags;
            do {
                if (!it.hasNext()) {
                    mstarFlags = null;
                    break;
                }
                String managerName = (String) it.next();
                Object result;
                try {
                    Class<?> managerClass = Class.forName(managerName);
                    Object manager = managerClass.getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
                    Object sourceList = managerClass.getMethod("getSourceList", new Class[0]).invoke(manager, new Object[0]);
                    if (sourceList instanceof int[]) {
                        result = (int[]) sourceList;
                    } else {
                        result = null;
                    }
                } catch (Throwable e) {
                    result = new Result.Failure(e);
                }
                Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
                if (error != null) {
                    Log.d("AerialTclSources", managerName + ".getSourceList() unavailable", error);
                }
                if (result instanceof Result.Failure) {
                    result = null;
                }
                // A null, non-int[] or failed result leaves mstarFlags null, and an empty array
                // fails the loop test, so both cases move on to the next manager name.
                mstarFlags = (int[]) result;
            } while (mstarFlags == null || mstarFlags.length == 0);
            if (mstarFlags != null) {
                // These Class.forName calls are outside any try. A missing class throws to the
                // caller, where getAvailableSources logs it and returns an empty list.
                Class mstarEnumClass = Class.forName("com.mstar.android.tvapi.common.vo.TvOsType$EnumInputSource");
                Object[] mstarConstants = mstarEnumClass.getEnumConstants();
                if (mstarConstants == null) {
                    mstarConstants = new Object[0];
                }
                if (mstarConstants.length != 0) {
                    Class<?> tclCommonManagerClass = Class.forName("com.tcl.tvmanager.TTvCommonManager");
                    Object mapperResult;
                    try {
                        // The mapper is optional: if the declared method is missing, mapperMethod
                        // is null and each constant falls back to the name table below.
                        Method declaredMethod = tclCommonManagerClass.getDeclaredMethod("InputSource_MstarToTcl", mstarEnumClass);
                        mapperResult = declaredMethod;
                        declaredMethod.setAccessible(true);
                    } catch (Throwable e) {
                        mapperResult = new Result.Failure(e);
                    }
                    Method mapperMethod = (Method) (mapperResult instanceof Result.Failure ? null : mapperResult);
                    Object mapperInstance;
                    // A static mapper is invoked with a null receiver. An instance mapper needs
                    // the TTvCommonManager singleton; if getInstance fails, the receiver is null,
                    // so each invoke throws, is logged, and falls back to the name table.
                    if (mapperMethod != null && !Modifier.isStatic(mapperMethod.getModifiers())) {
                        try {
                            mapperInstance = tclCommonManagerClass.getMethod("getInstance", Context.class)
                                    .invoke(null, context.getApplicationContext());
                        } catch (Throwable e) {
                            mapperInstance = new Result.Failure(e);
                        }
                        if (mapperInstance instanceof Result.Failure) {
                            mapperInstance = null;
                        }
                    } else {
                        mapperInstance = null;
                    }
                    HashSet enabledSources = new HashSet<>();
                    int length = mstarConstants.length;
                    int index = 0;
                    int position = 0;
                    // index and position advance together, so flags[i] is the enabled flag for the
                    // i-th MStar constant in declaration order. Flags beyond the constant count
                    // are ignored, and constants beyond the flag count are treated as disabled.
                    while (position < length) {
                        Object item = mstarConstants[position];
                        int nextIndex = index + 1;
                        // Example: if constant 7 is E_INPUT_SOURCE_HDMI and flags[7] is 1, then
                        // with no mapper it becomes EN_TCL_HDMI1; a zero flag skips the constant.
                        if (index < mstarFlags.length && mstarFlags[index] != 0) {
                            Enum mstarConstant;
                            if (item instanceof Enum) {
                                mstarConstant = (Enum) item;
                            } else {
                                mstarConstant = null;
                            }
                            if (mstarConstant != null) {
                                String str;
                                if (mapperMethod != null) {
                                    Object mapped;
                                    try {
                                        Object enumValue = mapperMethod.invoke(mapperInstance, mstarConstant);
                                        Enum tclConstant;
                                        if (enumValue instanceof Enum) {
                                            tclConstant = (Enum) enumValue;
                                        } else {
                                            tclConstant = null;
                                        }
                                        if (tclConstant != null) {
                                            mapped = tclConstant.name();
                                        } else {
                                            mapped = null;
                                        }
                                    } catch (Throwable e) {
                                        mapped = new Result.Failure(e);
                                    }
                                    Throwable error = (mapped instanceof Result.Failure ? ((Result.Failure) mapped).exception : null);
                                    if (error != null) {
                                        Log.d("AerialTclSources", "InputSource_MstarToTcl(" + mstarConstant.name() + ") failed",
                                                error);
                                    }
                                    if (mapped instanceof Result.Failure) {
                                        mapped = null;
                                    }
                                    str = (String) mapped;
                                } else {
                                    str = null;
                                }
                                // This fallback applies when the mapper is absent, throws, or
                                // returns something other than an Enum. MStar names not listed
                                // here are dropped.
                                if (str == null) {
                                    switch (mstarConstant.name()) {
                                        case "E_INPUT_SOURCE_ATV" :
                                            str = "EN_TCL_ATV";
                                            break;
                                        case "E_INPUT_SOURCE_DTV" :
                                            str = "EN_TCL_DTV";
                                            break;
                                        case "E_INPUT_SOURCE_CVBS" :
                                            str = "EN_TCL_AV1";
                                            break;
                                        case "E_INPUT_SOURCE_CVBS2" :
                                            str = "EN_TCL_AV2";
                                            break;
                                        case "E_INPUT_SOURCE_YPBPR" :
                                            str = "EN_TCL_YPBPR";
                                            break;
                                        case "E_INPUT_SOURCE_YPBPR2" :
                                            str = "EN_TCL_YPBPR2";
                                            break;
                                        case "E_INPUT_SOURCE_YPBPR3" :
                                            str = "EN_TCL_YPBPR3";
                                            break;
                                        case "E_INPUT_SOURCE_HDMI" :
                                            str = "EN_TCL_HDMI1";
                                            break;
                                        case "E_INPUT_SOURCE_HDMI2" :
                                            str = "EN_TCL_HDMI2";
                                            break;
                                        case "E_INPUT_SOURCE_HDMI3" :
                                            str = "EN_TCL_HDMI3";
                                            break;
                                        case "E_INPUT_SOURCE_HDMI4" :
                                            str = "EN_TCL_HDMI4";
                                            break;
                                        case "E_INPUT_SOURCE_VGA" :
                                            str = "EN_TCL_VGA";
                                            break;
                                        case "E_INPUT_SOURCE_DVI" :
                                            str = "EN_TCL_DV";
                                            break;
                                        case "E_INPUT_SOURCE_DVI2" :
                                            str = "EN_TCL_DV2";
                                            break;
                                        case "E_INPUT_SOURCE_DVI3" :
                                            str = "EN_TCL_DV3";
                                            break;
                                        case "E_INPUT_SOURCE_DVI4" :
                                            str = "EN_TCL_DV4";
                                            break;
                                        default:
                                            str = null;
                                            break;
                                    }
                                }
                                if (str != null) {
                                    // A HashSet, so two MStar constants that map to the same TCL
                                    // name count once.
                                    enabledSources.add(str);
                                }
                            }
                        }
                        position++;
                        index = nextIndex;
                    }
                    // The output keeps INPUT_SOURCE_NAMES order and keeps a name only if the
                    // firmware enum has it and some flagged MStar constant mapped to it.
                    ArrayList arrayList = new ArrayList<>();
                    Iterator names = INPUT_SOURCE_NAMES.iterator();
                    while (names.hasNext()) {
                        Object element = names.next();
                        String name = (String) element;
                        if (tclNames.contains(name) && enabledSources.contains(name)) {
                            arrayList.add(element);
                        }
                    }
                    Log.i("AerialTclSources",
                            "firmware source table (" + mstarFlags.length + " flags, " + enabledSources.size() + " enabled) -> "
                            + CollectionsKt.joinToString(arrayList, ", ", "", "", -1, "...", null));
                    return arrayList;
                }
            }
        }
        // Reached when the storage gate fails, no manager gives flags, or the MStar enum has no
        // constants.
        return EmptyList.INSTANCE;
    }

    public static boolean setSource(Context context, String inputSourceName) {
        Object result;
        try {
            // Everything up to and including the firmware call sits in one try, so a missing
            // class, method or enum name all end as a logged false.
            Class inputSourceClass = Class.forName("com.tcl.tvmanager.vo.EnTCLInputSource");
            List availableNames = enumNames(inputSourceClass);
            Object[] enumConstants = inputSourceClass.getEnumConstants();
            Object match = null;
            if (enumConstants != null) {
                for (Object element : enumConstants) {
                    Enum constant;
                    if (element instanceof Enum) {
                        constant = (Enum) element;
                    } else {
                        constant = null;
                    }
                    // Compares by constant name; areEqual accepts the null name that a non-Enum
                    // element produces.
                    if (Intrinsics.areEqual(constant != null ? constant.name() : null, inputSourceName)) {
                        match = element;
                        break;
                    }
                }
            }
            // Thrown only to reach the catch below, which logs it together with the names the
            // firmware enum does have.
            if (match == null) {
                throw new IllegalStateException((inputSourceName + " is not in the firmware enum (" + CollectionsKt.joinToString(availableNames, ", ", "", "", -1, "...", null)
                        + ")").toString());
            }
            Class<?> tvCommonManagerClass = Class.forName("com.tcl.tvmanager.TTvCommonManager");
            Object instance = tvCommonManagerClass.getMethod("getInstance", Context.class)
                    .invoke(null, context.getApplicationContext());
            Object invoke = tvCommonManagerClass.getMethod("setInputSource", inputSourceClass).invoke(instance, match);
            Log.i("AerialTclSources", "setInputSource(" + inputSourceName + ") -> " + invoke);
            // A Boolean return is taken as is. Any other return, including the null that invoke
            // gives for a void method, counts as success.
            result = !(invoke instanceof Boolean) || ((Boolean) invoke).booleanValue();
        } catch (Throwable e) {
            result = new Result.Failure(e);
        }
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            Log.w("AerialTclSources", "setInputSource(" + inputSourceName + ") failed", error);
        }
        return (Boolean) (result instanceof Result.Failure ? Boolean.FALSE : result);
    }

    public static String getCurrentSource(Context context) {
        Object result;
        try {
            Class<?> managerClass = Class.forName("com.tcl.tvmanager.TTvCommonManager");
            Object manager = managerClass.getMethod("getInstance", Context.class).invoke(null, context.getApplicationContext());
            Object current = managerClass.getMethod("getCurrentInputSource", new Class[0]).invoke(manager, new Object[0]);
            Enum currentEnum;
            if (current instanceof Enum) {
                currentEnum = (Enum) current;
            } else {
                currentEnum = null;
            }
            // An Enum result gives name(); any other non-null result falls back to toString(), and
            // null stays null.
            if (currentEnum == null || (result = currentEnum.name()) == null) {
                if (current != null) {
                    result = current.toString();
                } else {
                    result = null;
                }
            }
        } catch (Throwable e) {
            result = new Result.Failure(e);
        }
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            Log.w("AerialTclSources", "getCurrentInputSource failed", error);
        }
        // A failure and a null input both give null, and in either case refreshSource returns
        // without changing pendingSource.
        return (String) (!(result instanceof Result.Failure) ? result : null);
    }

    /**
     * A class that is not an enum gives EmptyList.INSTANCE. Constants that are not Enum instances
     * are skipped.
     */
    public static List enumNames(Class enumClass) {
        Object[] enumConstants = enumClass.getEnumConstants();
        ArrayList arrayList = null;
        if (enumConstants != null) {
            arrayList = new ArrayList<>();
            for (Object it : enumConstants) {
                Enum constant = it instanceof Enum ? (Enum) it : null;
                String name = constant != null ? constant.name() : null;
                if (name != null) {
                    arrayList.add(name);
                }
            }
        }
        if (arrayList == null) {
            return EmptyList.INSTANCE;
        }
        return arrayList;
    }

    // Opens the TCL TV activity; if that fails, tries the source panel and then the TV activity again.
    public static void openTclSource(HomeActivity activity) {
        // The first attempt starts TVActivity directly, without resolving it; only an exception
        // from startActivity leads to the fallbacks below.
        Intent tvIntent = new Intent("android.intent.action.MAIN").setComponent(TV_ACTIVITY_COMPONENT).addFlags(335544320);
        Object opened;
        try {
            activity.startActivity(tvIntent);
            opened = Boolean.TRUE;
        } catch (Throwable e) {
            opened = new Result.Failure(e);
        }
        Throwable error = (opened instanceof Result.Failure ? ((Result.Failure) opened).exception : null);
        if (error != null) {
            Log.w("AerialTclSources", "could not open TCL TVActivity", error);
        }
        if ((Boolean) (opened instanceof Result.Failure ? Boolean.FALSE : opened)) {
            Log.i("AerialTclSources", "opened TCL TVActivity for the selected input");
            return;
        }
        // The panel is started only if it resolves to an exported, enabled activity. An exception
        // while starting it is logged, and nothing further is tried.
        PackageManager pm = activity.getPackageManager();
        Intent panel = new Intent("com.tcl.intent.action.CHOOSE_SOURCE").setComponent(INSRC_COMPONENT).addFlags(335544320);
        Object panelInfo;
        try {
            ResolveInfo resolved = pm.resolveActivity(panel, 0);
            if (resolved != null) {
                panelInfo = resolved.activityInfo;
            } else {
                panelInfo = null;
            }
        } catch (Throwable e) {
            panelInfo = new Result.Failure(e);
        }
        ActivityInfo activityInfo = (ActivityInfo) (panelInfo instanceof Result.Failure ? null : panelInfo);
        if (activityInfo != null && activityInfo.exported && activityInfo.enabled) {
            Object result;
            try {
                activity.startActivity(panel);
                result = Boolean.TRUE;
            } catch (Throwable e) {
                result = new Result.Failure(e);
            }
            Throwable panelError = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
            if (panelError != null) {
                Log.w("AerialTclSources", "could not open the TCL source panel", panelError);
            }
        } else {
            // Reached only when the panel is not usable. This check requires the TV activity to be
            // exported but, unlike the panel check, not enabled.
            Intent openTv = new Intent("android.intent.action.MAIN").setComponent(TV_ACTIVITY_COMPONENT).addFlags(335544320);
            Object tvInfo;
            try {
                ResolveInfo resolved = pm.resolveActivity(openTv, 0);
                if (resolved != null) {
                    tvInfo = resolved.activityInfo;
                } else {
                    tvInfo = null;
                }
            } catch (Throwable e) {
                tvInfo = new Result.Failure(e);
            }
            ActivityInfo tvActivityInfo = (ActivityInfo) (!(tvInfo instanceof Result.Failure) ? tvInfo : null);
            if (tvActivityInfo != null && tvActivityInfo.exported) {
                Object result;
                try {
                    activity.startActivity(openTv);
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    result = new Result.Failure(e);
                }
                Throwable tvError = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
                if (tvError != null) {
                    Log.w("AerialTclSources", "could not open TCL TVActivity", tvError);
                }
            }
        }
    }
}
