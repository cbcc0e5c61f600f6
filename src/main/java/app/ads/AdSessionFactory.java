/*
 * Builds session pieces for ads. createContext returns an HTML context (partner plus content data)
 * or a native context (partner, script content and the resources from buildVerificationResources).
 * createMediaEvents attaches a single MediaEvents to a native, unstarted tracked view.
 * buildVideoConfig maps a demand source through OrdinalMapping.SWITCH_MAP to an impression type
 * and a bridge type. Argument failures in createContext, buildVerificationResources and
 * buildVideoConfig are logged and become null or an empty list, while createMediaEvents throws
 * IllegalStateException on misuse. No state is kept between calls.
 */
package app.ads;

import app.render.EmitterSettings;
import app.session.VideoConfig;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

/**
 * Builds session contexts, media events and video configurations
 */
public final class AdSessionFactory {

    /**
     * Creates an HTML or native session context; returns null when validation fails
     */
    public static EmitterSettings createContext(OmidScriptInjector partner, String omidJsScriptContent, List verificationScripts, boolean includeResources, List omidVerificationScriptResources, int bridgeType, ContentData contentUrl) {
        EmitterSettings adSessionContext;
        // A bridgeType of 2 takes the HTML path, which needs only the partner and content data;
        // any other value, including 0 or a negative one, takes the native path.
        if (bridgeType == 2) {
            try {
                SdkLog.requireNonNull(partner, "Partner is null");
                adSessionContext = new EmitterSettings(partner, contentUrl, null, null, ContextType.HTML);
            } catch (IllegalArgumentException e) {
                SdkLog.logError("buildHtmlContext error", e);
                adSessionContext = null;
            }
        } else {
            try {
                // Resources are built before the partner and script checks, so resource problems
                // are logged inside the helper even when a later check fails.
                ArrayList buildVerificationResources = buildVerificationResources(verificationScripts, omidVerificationScriptResources, includeResources);
                SdkLog.requireNonNull(partner, "Partner is null");
                SdkLog.requireNonNull(omidJsScriptContent, "OM SDK JS script content is null");
                adSessionContext = new EmitterSettings(partner, null, omidJsScriptContent, buildVerificationResources, ContextType.NATIVE);
            } catch (IllegalArgumentException e) {
                SdkLog.logError("buildNativeContext error", e);
                adSessionContext = null;
            }
        }
        return adSessionContext;
    }

    /**
     * Creates a MediaEvents instance.
     */
    public static MediaEvents createMediaEvents(int demandSource, TrackedView adSession) {
        // Demand source 2 gets null at once, before any session check.
        if (demandSource == 2) {
            return null;
        }
        BridgeType configuredType = (BridgeType) adSession.sessionHolder.configuration;
        // The checks run in order: native configuration, not started, not finished, no existing
        // events. The first that fails decides the exception.
        if (BridgeType.NATIVE != configuredType) {
            throw new IllegalStateException("Cannot create MediaEvents for JavaScript AdSession");
        }
        if (adSession.started) {
            throw new IllegalStateException("AdSession is started");
        }
        SdkLog.checkNotFinished(adSession);
        BaseWebViewHolder baseWebViewHolder = adSession.viewHolder;
        MediaEvents mediaEvents = baseWebViewHolder.mediaEvents;
        // A holder keeps at most one MediaEvents; a second call throws rather than replacing it.
        if (mediaEvents != null) {
            throw new IllegalStateException("MediaEvents already exists for AdSession");
        }
        MediaEvents newEvents = new MediaEvents(adSession);
        // Storing the instance on the holder is what makes the duplicate check above work on later
        // calls.
        baseWebViewHolder.mediaEvents = newEvents;
        return newEvents;
    }

    /**
     * Helper to build verification resources, adding supplied verification scripts
     */
    public static ArrayList buildVerificationResources(List verificationScripts, List omidVerificationScriptResources, boolean includeResources) {
        // The result holds the built resources first, when includeResources is true, and then the
        // supplied verificationScripts in their given order.
        ArrayList scripts = new ArrayList();
        if (includeResources) {
            List list;
            try {
                // Capacity comes from the list size, or 10 when the argument is not a Collection.
                list = new ArrayList(CollectionsKt.collectionSizeOrDefault(omidVerificationScriptResources, 10));
                Iterator it = omidVerificationScriptResources.iterator();
                while (it.hasNext()) {
                    VerificationResource verificationResource = (VerificationResource) it.next();
                    URL httpUri = null;
                    // A malformed URL is logged and left null, so the requireNonNull check below
                    // rejects the resource.
                    try {
                        httpUri = new URL(verificationResource.url);
                    } catch (Exception e) {
                        SdkLog.logError("buildVerificationResources invalid url", e);
                    }
                    String vendorKeyText = verificationResource.vendorKey;
                    String parametersText = verificationResource.verificationParameters;
                    SdkLog.requireNotEmpty(vendorKeyText, "VendorKey is null or empty");
                    SdkLog.requireNonNull(httpUri, "ResourceURL is null");
                    SdkLog.requireNotEmpty(parametersText, "VerificationParameters is null or empty");
                    list.add(new VerificationScript(vendorKeyText, httpUri, parametersText));
                }
            } catch (Exception e) {
                SdkLog.logError("buildVerificationResources error", e);
                list = EmptyList.INSTANCE;
            }
            scripts.addAll(list);
        }
        scripts.addAll(verificationScripts);
        return scripts;
    }

    /**
     * Helper method to build a VideoConfig.
     */
    public static VideoConfig buildVideoConfig(int demandSource) {
        VideoConfig videoConfig;
        try {
            ImpressionType impressionType = ImpressionType.NATIVE_DISPLAY;
            int[] switchMap = OrdinalMapping.SWITCH_MAP;
            // The value returned for demandSource indexes SWITCH_MAP, whose five entries are
            // labels 1 to 5. An index outside 0 to 4 throws ArrayIndexOutOfBoundsException, which
            // the IllegalArgumentException handler does not catch. Labels 1 and 5 keep
            // NATIVE_DISPLAY.
            switch (switchMap[androidx.loader.content.k_2.a(demandSource)]) {
                case 1:
                case 5:
                    break;
                case 2:
                    impressionType = ImpressionType.HTML_DISPLAY;
                    break;
                case 3:
                    impressionType = ImpressionType.VIDEO;
                    break;
                case 4:
                    impressionType = ImpressionType.AUDIO;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            BridgeType bridgeType = BridgeType.NATIVE;
            // Only label 2 changes the bridge: it pairs HTML_DISPLAY with BridgeType.NONE. Label
            // 3, for example, yields VIDEO with NATIVE.
            switch (switchMap[androidx.loader.content.k_2.a(demandSource)]) {
                case 1:
                case 3:
                case 4:
                case 5:
                    break;
                case 2:
                    bridgeType = BridgeType.NONE;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            if (impressionType == ImpressionType.DEFINED_BY_JAVASCRIPT) {
                throw new IllegalArgumentException("ImpressionType/CreativeType can only be defined as DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript");
            }
            return new VideoConfig(impressionType, bridgeType);
        } catch (IllegalArgumentException e) {
            SdkLog.logError("buildAdSessionVideoConfig error", e);
            videoConfig = null;
        }
        return videoConfig;
    }
}
