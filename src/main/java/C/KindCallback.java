/*
 * Packs several small callbacks into one class: kind picks which body runs, and payload holds the
 * captured value that the body casts to its own type. The two-argument invoke serves kinds 0 and 1
 * and falls through to an HTTP fetch for any other kind. The one-argument invoke serves kinds 2
 * and 4 to 8 and renders collection elements for any other kind. Both methods catch every
 * throwable and rethrow it unchanged through sneakyThrow, checked I/O and HTTP errors included.
 */
package C;

import app.core.Settings2;
import app.core.HttpClient;
import app.core.HttpException;
import app.core.KidsRules;
import app.core.OutlineSpan;
import app.core.SwitchFunction;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.SpannableString;

import app.orchard.tv.lite.HomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class KindCallback implements Function2, Function1 {
    /**
     * Each invoke knows only its own set of kinds, so the kind must match the arity the caller
     * uses; any other value lands in that method's default branch.
     */
    public final int kind;
    /**
     * Its type depends on kind: a delimiter char array, a SpannableString, a connection function,
     * a Context, a collection, a callback, a label string, KidsRules or a JSONArray.
     */
    public final Object payload;

    public KindCallback(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public Object invoke(Object first, Object second) {
        try {
            switch (this.kind) {
                case 0:
                    {
                        // Kind 0 finds the next delimiter at or after startIndex and returns its
                        // position with match length 1, or null when none remains; delimiters
                        // {',', ';'} over "a;b" from 0 give Pair(1, 1).
                        char[] delimiters = (char[]) this.payload;
                        CharSequence sequence = (CharSequence) first;
                        int startIndex = (Integer) second;
                        Intrinsics.checkNotNullParameter(sequence, "$this$DelimitedRangesSequence");
                        Intrinsics.checkNotNullParameter(sequence, "<this>");
                        findIndex:
                        {
                            // With one delimiter and a String, String.indexOf does the search and
                            // treats a negative start as 0; otherwise every char from startIndex
                            // is compared case-sensitively with each delimiter.
                            if (delimiters.length == 1 && sequence instanceof String) {
                                int count = delimiters.length;
                                if (count == 0) {
                                    throw new NoSuchElementException("Array is empty.");
                                }
                                if (count != 1) {
                                    throw new IllegalArgumentException("Array has more than one element.");
                                }
                                startIndex = ((String) sequence).indexOf(delimiters[0], startIndex);
                            } else {
                                if (startIndex < 0) {
                                    startIndex = 0;
                                }
                                int lastIndex = StringsKt.getLastIndex(sequence);
                                // An empty sequence, or a start past the end, skips the loop and
                                // ends as -1, so the result is null.
                                if (startIndex <= lastIndex) {
                                    while (true) {
                                        char current = sequence.charAt(startIndex);
                                        for (char delimiter : delimiters) {
                                            if (CharsKt.equals(delimiter, current, false)) {
                                                break findIndex;
                                            }
                                        }
                                        if (startIndex == lastIndex) {
                                            break;
                                        }
                                        startIndex++;
                                    }
                                }
                                startIndex = -1;
                            }
                        }
                        if (startIndex < 0) {
                            return null;
                        }
                        return new Pair(startIndex, 1);
                    }
                case 1:
                    {
                        // Kind 1 outlines the chars from start up to but not including end; the
                        // flags value goes straight to setSpan.
                        SpannableString spannableString = (SpannableString) this.payload;
                        int start = (Integer) first;
                        int end = (Integer) second;
                        spannableString.setSpan(new OutlineSpan(), start, end, 33);
                        return Unit.INSTANCE;
                    }
                default:
                    {
                        // The default kind fetches url and returns the body as a UTF-8 string.
                        // decorate gets the connection before the timeouts and cache setting here
                        // are applied, so these override any values it set for them.
                        Function1 decorate = (Function1) this.payload;
                        String url = (String) first;
                        boolean gzip = (Boolean) second;
                        Intrinsics.checkNotNullParameter(url, "url");
                        HttpURLConnection connection = HttpClient.INSTANCE.openConnection(url);
                        decorate.invoke(connection);
                        String bodyString;
                        try {
                            connection.setConnectTimeout(5000);
                            // Here the gzip flag only lengthens the read timeout and adds a
                            // Connection: close header.
                            connection.setReadTimeout(gzip ? 9000 : 6000);
                            connection.setUseCaches(false);
                            if (gzip) {
                                connection.setRequestProperty("Connection", "close");
                            }
                            int code = connection.getResponseCode();
                            // Any status outside 200-299 becomes an HttpException carrying the
                            // code, and the outer catch then disconnects.
                            if (200 > code || code >= 300) {
                                throw new HttpException(code);
                            }
                            InputStream inputStream = connection.getInputStream();
                            try {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                byte[] buffer = new byte[4096];
                                while (true) {
                                    int n = inputStream.read(buffer);
                                    if (n < 0) {
                                        break;
                                    } else if (baos.size() + n > 65536) {
                                        throw new IOException("Forecast response exceeds size limit");
                                    } else {
                                        baos.write(buffer, 0, n);
                                    }
                                }
                                bodyString = baos.toString("UTF-8");
                            } catch (Throwable readError) {
                                // closeFinally closes the stream while keeping the read error as
                                // the one thrown, with any close failure attached to it.
                                CloseableKt.closeFinally(inputStream, readError);
                                throw readError;
                            }
                            inputStream.close();
                            Intrinsics.checkNotNullExpressionValue(bodyString, "use(...)");
                        } catch (Throwable error) {
                            // Disconnecting here on failure and again below on success releases
                            // the connection on both paths once the settings start.
                            connection.disconnect();
                            throw error;
                        }
                        connection.disconnect();
                        return bodyString;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object invoke(Object arg) {
        try {
            Object result = Unit.INSTANCE;
            Object payload = this.payload;
            switch (this.kind) {
                case 2:
                    // Kind 2 starts an activity from a plain Context, which on Android needs the
                    // new-task flag, and reports the outcome as a Boolean instead of throwing; any
                    // throwable from startActivity gives false.
                    Context context = (Context) payload;
                    Intent intent = (Intent) arg;
                    Intrinsics.checkNotNullParameter(intent, "intent");
                    try {
                        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Throwable th) {
                        result = new Result.Failure(th);
                    }
                    if (result instanceof Result.Failure) {
                        return false;
                    }
                    return true;
                default:
                    // Renders one element of the payload collection and prints "(this Collection)"
                    // when the collection contains itself, so the text does not recurse.
                    return arg == ((AbstractCollection) payload) ? "(this Collection)" : String.valueOf(arg);
                case 4:
                    SwitchFunction callback = (SwitchFunction) payload;
                    String it = (String) arg;
                    Intrinsics.checkNotNullParameter(it, "it");
                    String nonBlank = StringsKt.trim(it).toString();
                    // Text that comes back empty from StringsKt.trim is dropped without calling the
                    // callback.
                    if (!(nonBlank.length() > 0)) {
                        nonBlank = null;
                    }
                    if (nonBlank != null) {
                        callback.invoke(nonBlank);
                    }
                    return result;
                case 5:
                    String str = (String) payload;
                    int appVersionCode = (Integer) arg;
                    // Kind 5 appends the version code unless it is 1: payload "Build" with 1 gives
                    // "Build", and with 3 gives "Build 3".
                    return appVersionCode == 1 ? str : str + " " + appVersionCode;
                case 6:
                    final KidsRules rules = (KidsRules) payload;
                    // Kind 6 copies eight rule fields into the editor under fixed keys; no apply
                    // or commit runs here, so saving is left to the code that owns the editor.
                    SharedPreferences.Editor editor = (SharedPreferences.Editor) arg;
                    Intrinsics.checkNotNullParameter(editor, "$this$put");
                    editor.putInt("weekday_minutes", rules.weekdayMinutes);
                    editor.putInt("weekend_minutes", rules.weekendMinutes);
                    editor.putInt("start_minute", rules.startMinute);
                    editor.putInt("end_minute", rules.endMinute);
                    editor.putInt("break_every", rules.breakEvery);
                    editor.putInt("break_minutes", rules.breakMinutes);
                    editor.putBoolean("break_requires_quiz", rules.breakRequiresQuiz);
                    editor.putInt("quiz_daily_limit", rules.quizDailyLimit);
                    return result;
                case 7:
                    SwitchFunction onChanged = (SwitchFunction) payload;
                    Boolean enabled = (Boolean) arg;
                    // Kind 7 runs Settings2.loadPinState first and only then hands the switch
                    // value to onChanged unchanged.
                    Settings2.loadPinState();
                    onChanged.invoke(enabled);
                    return result;
                case 8:
                    // Kind 8 returns the object at the given index; org.json throws JSONException
                    // for an index out of range or a non-object element, and the catch passes it
                    // on.
                    return ((JSONArray) payload).getJSONObject((Integer) arg);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Through erasure the cast to T is never checked, so the original throwable leaves as it
        // is. The method never returns normally, and its RuntimeException return type only lets
        // callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
