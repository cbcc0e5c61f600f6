/*
 * Coroutine body that prepares template loading for a LoadState and reports its outcome. create
 * rebuilds the lambda with the same captured state, renderer and request. invoke runs
 * invokeSuspend straight through and returns Unit, since the body never suspends. With a state
 * present, it marks the state as status 1 and resolves the storage directory. A missing directory
 * gives ERROR_LOADING_WEB_VIEW; otherwise baseUrl becomes a file URL, and a non-null empty
 * template gives ERROR_DISPLAYING_VIEW. Without an error the state completes; with one, a pending
 * load publishes through the tracker, and a load that is not pending completes with the code. A
 * null state makes the renderer report PENDING_IMPRESSION_ERROR.
 */
package app.ads;

import app.errors.ErrorCode;
import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class TemplateLoadContinuation extends SuspendLambda implements Function2 {
    public final LoadState state;
    public final AdUnitRenderer errorReporter;
    public final AdRequest2 request;

    public TemplateLoadContinuation(LoadState loadState, AdUnitRenderer adUnitRenderer, AdRequest2 adRequest2, Continuation continuation) {
        // Arity 2 matches Function2's (scope, continuation) signature.
        super(2, continuation);
        this.state = loadState;
        this.errorReporter = adUnitRenderer;
        this.request = adRequest2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object scope, Continuation continuation) {
        return new TemplateLoadContinuation(this.state, this.errorReporter, this.request, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda, kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object completion) {
        // Each invoke builds a fresh instance through create and ignores the value that
        // invokeSuspend returns.
        TemplateLoadContinuation create = (TemplateLoadContinuation) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        create.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        ErrorCode errorCode;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result passed in is rethrown before any work.
        ResultKt.throwOnFailure(result);
        Unit unit = Unit.INSTANCE;
        LoadState loadState = this.state;
        Object outcome = null;
        if (loadState != null) {
            AdRenderContext adRenderContext = loadState.context;
            // The status is set before the checks, so failing paths also leave it at 1.
            loadState.status = 1;
            ScreenMetrics screenMetrics = adRenderContext.metrics;
            File file = (File) screenMetrics.storage.directory.file;
            if (file == null) {
                SdkLog.logWarning("External Storage path is unavailable or media not mounted", null);
                errorCode = ErrorCode.ERROR_LOADING_WEB_VIEW;
            } else {
                screenMetrics.baseUrl = "file://" + file.getAbsolutePath() + "/";
                String templateText = screenMetrics.template;
                // Only an empty, non-null template is an error; a null template passes.
                if (templateText != null && templateText.length() == 0) {
                    SdkLog.logWarning("Empty template being passed in the response", null);
                    errorCode = ErrorCode.ERROR_DISPLAYING_VIEW;
                } else {
                    errorCode = null;
                }
            }
            if (errorCode == null) {
                loadState.complete();
            } else {
                PendingLoad pendingLoad = loadState.pending;
                // While the load is pending, the error code is not delivered; the tracker
                // publishes instead.
                if (pendingLoad.isPending()) {
                    adRenderContext.holder.tracker.publish();
                } else {
                    pendingLoad.completeWithError(errorCode);
                }
            }
            outcome = unit;
        }
        // outcome stays null only when state is null, so a missing state is reported as a pending
        // impression error.
        if (outcome == null) {
            this.errorReporter.reportError(this.request, ErrorCode.PENDING_IMPRESSION_ERROR);
        }
        return unit;
    }
}
