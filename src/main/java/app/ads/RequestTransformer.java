/*
 * Adds five hooks to EventSource, each taking an object and returning one of the same type.
 */
package app.ads;

/**
 * Transforms request, response and payload objects.
 */
public interface RequestTransformer extends EventSource {

    AdRequest transformRequest(AdRequest request);

    AdRequest transformResponse(AdRequest response);

    AdResponse2 convertEvent(AdResponse2 event);

    AdRequest sanitizeRequest(AdRequest request);

    AdPayload prepareBatch(AdPayload payload);
}
