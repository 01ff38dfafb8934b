/*
 * One Function1 whose kind selects among three callbacks: refreshing a progress label, routing an
 * incoming Intent into the home activity, and saving recently shown quiz prompts through a
 * SharedPreferences editor. first and second hold different types for each kind, so a caller must
 * pass exactly the types that branch casts to, or the call fails with ClassCastException.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ResultHandler implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ResultHandler(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                TextView textView = (TextView) this.second;
                String string = ((Context) this.first).getString(R.string.halo_ann_progress, (Integer) obj);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // The label is only rewritten when the formatted progress text differs, so
                // repeated identical progress values cause no setText call.
                if (!Intrinsics.areEqual(textView.getText().toString(), string)) {
                    textView.setText(string);
                }
                return Unit.INSTANCE;
            case 1:
                HomeTarget homeTarget = (HomeTarget) this.first;
                HomeActivity homeActivity = (HomeActivity) this.second;
                Intent intent = (Intent) obj;
                Set set = HomeActivity.settingsPackages;
                Intrinsics.checkNotNullParameter(intent, "it");
                // For any target except Setup the activity first returns to its home screen; for
                // Setup the intent is handled on top of the current screens.
                if (homeTarget != HomeTarget.Setup) {
                    homeActivity.popToHome();
                }
                homeActivity.handleIntent(intent);
                return Unit.INSTANCE;
            default:
                Object obj2 = this.first;
                Object obj3 = this.second;
                SharedPreferences.Editor editor = (SharedPreferences.Editor) obj;
                Intrinsics.checkNotNullParameter(editor, "$this$put");
                // first is the previously saved prompt list and second the new questions; old
                // prompts come first, and distinct keeps the first occurrence, so a prompt seen
                // again stays at its older position instead of moving to the end.
                List<QuizQuestion> list = (List) obj3;
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                for (QuizQuestion quizQuestion : list) {
                    arrayList.add(quizQuestion.prompt);
                }
                List seen = CollectionsKt.distinct(CollectionsKt.plus((List) obj2, arrayList));
                int size = seen.size();
                // Only the most recent entries are kept.
                int limit = 180;
                // Only the newest 180 entries survive: with 200 distinct prompts, copying starts
                // at index 20 and ends at 199. With 180 or fewer the whole list is copied
                // unchanged.
                if (limit < size) {
                    ArrayList arrayList2 = new ArrayList(limit);
                    if (seen instanceof RandomAccess) {
                        for (int i2 = size - limit; i2 < size; i2++) {
                            arrayList2.add(seen.get(i2));
                        }
                    } else {
                        Iterator it = seen.listIterator(size - limit);
                        while (it.hasNext()) {
                            arrayList2.add(it.next());
                        }
                    }
                    seen = arrayList2;
                } else {
                    seen = CollectionsKt.toList(seen);
                }
                // Prompts are stored newline-joined under quiz_seen; a limit of -1 means
                // joinToString never truncates, so the ellipsis argument has no effect.
                editor.putString("quiz_seen", CollectionsKt.joinToString(seen, "\n", "", "", -1, "...", null));
                return Unit.INSTANCE;
        }
    }
}
