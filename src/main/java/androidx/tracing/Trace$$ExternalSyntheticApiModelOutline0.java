/*
 * Static helpers, each wrapping one platform call behind an overload of m that is picked only by
 * parameter types; they share no state.
 */
package androidx.tracing;

import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ java.lang.Object m(ClassValue<?> classValue, Class type) {
        // The ClassValue computes the value for type on first request, then returns the cached
        // one.
        return classValue.get(type);
    }

    public static /* synthetic */ AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static /* synthetic */ void m(EditorInfo editorInfo, String[] contentMimeTypes) {
        // Stores the array reference itself, not a copy.
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    public static /* synthetic */ CompletableFuture m() {
        // The future starts incomplete; whoever holds it must complete it.
        return new CompletableFuture<>();
    }
}
