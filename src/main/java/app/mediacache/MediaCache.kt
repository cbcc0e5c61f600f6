/*
 * Holds five untyped slots whose contents depend on the kind chosen by the constructor. Kind 2
 * creates a cache directory tree under a root. Kind 4 holds an owner with empty collections. Kind
 * 5 serves subtitle cues from a TTML tree, its style and region maps, its image data, and its
 * sorted event times. Kind 6 describes a font request for toString. The request-callback
 * constructor stores network services and logs request outcomes. The listing and trimming methods
 * read the slots as String paths and create default video subdirectories on first use. Each method
 * casts the slots to the types one constructor stored, so callers must use only the methods that
 * match the object's kind.
 */
package app.mediacache

import app.ads.BaseRequest
import app.ads.EventTracker
import app.ads.NetworkService
import app.ads.RequestBodyBuilder
import app.ads.RequestCallback
import app.ads.SdkLog
import app.ads.TrackingListener
import app.cachelimits.CacheLimits
import app.endpoints.EndpointRepository
import app.owners.CacheOwner
import app.text.Cue
import app.text.CueBuilder
import app.text.Subtitle
import app.ttml.DeleteTextSpan
import app.ttml.TtmlNode
import app.ttml.TtmlRegion
import app.util.ArrayUtils
import app.videocache.CachedFileGroup
import app.videocache.VideoCacheStore
import app.videoload.VideoLoadTask
import app.videopreload.PreloadRegistry
import android.graphics.BitmapFactory
import android.text.SpannableStringBuilder
import android.util.Base64
import android.util.Pair
import com.chartboost.sdk.internal.Model.CBError
import java.io.File
import java.util.Arrays
import java.util.Collections
import java.util.TreeMap
import java.util.TreeSet
import org.json.JSONObject

/**
 * Multi-role holder; [kind] selects the role: video cache directories, request callbacks,
 * subtitle cues or a font request description.
 */
class MediaCache : VideoCacheStore, RequestCallback, Subtitle {
    /**
     * Fixed at construction; onRequestFailed, onResponse and toString branch on it.
     */
    @JvmField
    val kind: Int
    /**
     * Holds the cache root File (kind 2), the TtmlNode (kind 5), the authority (kind 6), the
     * network service, or the owner (kind 4); the lazy path getters read it as a parent path
     * string.
     */
    @JvmField
    var rootDir: Any? = null
    /**
     * Holds the templates directory, the sorted event-time LongArray (kind 5), the provider
     * package, the request body builder, a HashMap (kind 4), or the lazily built reward-full video
     * path.
     */
    @JvmField
    var rewardFullDir: Any? = null
    /**
     * Holds the videos directory, the unmodifiable styles map (kind 5), the query, the event
     * tracker, a HashSet (kind 4), or the lazily built brand video path.
     */
    @JvmField
    var brandDir: Any? = null
    /**
     * Holds the precache directory, the regions map (kind 5), the joined font key (kind 6), the
     * endpoint repository, a HashMap (kind 4), or the lazily built splash path.
     */
    @JvmField
    var splashDir: Any? = null
    /**
     * Holds the precache_queue directory, the images map (kind 5), or the certificates (kind 6);
     * the request callbacks read it as a nullable TrackingListener, and getDefaultVideoDir fills
     * it with a path when it is null.
     */
    @JvmField
    var precacheDir: Any? = null

    /**
     * Every slot stays null, so the path getters build their directories on first use.
     */
    constructor() {
        kind = 0
    }

    constructor(rootDir: File) {
        kind = 2
        // mkdirs creates any missing parents of the hidden directory as well.
        val cacheDir = File(rootDir, ".chartboost")
        this.rootDir = cacheDir
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        // ensureDir uses the non-recursive mkdir, so cacheDir has to be created first; css, html,
        // images and js are created but not kept in any slot.
        ensureDir(cacheDir, "css")
        ensureDir(cacheDir, "html")
        ensureDir(cacheDir, "images")
        ensureDir(cacheDir, "js")
        this.rewardFullDir = ensureDir(cacheDir, "templates")
        this.brandDir = ensureDir(cacheDir, "videos")
        this.splashDir = ensureDir(cacheDir, "precache")
        this.precacheDir = ensureDir(cacheDir, "precache_queue")
    }

    /**
     * Constructor for subtitle cues:
     * `MediaCache(root, styles, regions, images)`
     */
    constructor(root: TtmlNode, styles: HashMap<*, *>, regions: HashMap<*, *>, images: HashMap<*, *>) {
        kind = 5
        this.rootDir = root
        this.splashDir = regions
        this.precacheDir = images
        // The styles map is stored behind an unmodifiable view, so it cannot be changed through
        // this reference.
        this.brandDir = Collections.unmodifiableMap(styles)
        // The TreeSet removes duplicate event times and sorts them ascending before they are
        // copied into an array, which findFrameIndex then searches. For example, times 0, 500, 500
        // and 200 become [0, 200, 500].
        val positions = TreeSet<Long>()
        var i = 0
        root.getEventTimes(positions, false)
        val positionsArray = LongArray(positions.size)
        for (it in positions) {
            positionsArray[i] = it
            i++
        }
        this.rewardFullDir = positionsArray
    }

    constructor(
        authority: String?,
        certificates: List<*>,
        providerPackage: String?,
        query: String?
    ) {
        kind = 6
        rootDir = authority
        rewardFullDir = providerPackage
        brandDir = query
        precacheDir = certificates
        // The key joins the three strings with hyphens, and a null part appears as the text null.
        // For example, authority a, package b and query c give a-b-c.
        splashDir = authority + "-" + providerPackage + "-" + query
    }

    /** Request callback mode; [kind] 1 reports click requests, other kinds completion requests. */
    constructor(
        networkService: NetworkService,
        requestBodyBuilder: RequestBodyBuilder,
        eventTracker: EventTracker,
        endpointRepository: EndpointRepository,
        kind: Int,
    ) {
        // The caller's kind is stored as given, and the four services land in the same slots for
        // every kind; precacheDir is left null.
        this.kind = kind
        when (kind) {
            3 -> {
                rootDir = networkService
                rewardFullDir = requestBodyBuilder
                brandDir = eventTracker
                splashDir = endpointRepository
            }

            else -> {
                rootDir = networkService
                rewardFullDir = requestBodyBuilder
                brandDir = eventTracker
                splashDir = endpointRepository
            }
        }
    }

    /**
     * Starts with an owner, two empty HashMaps and an empty HashSet.
     */
    constructor(owner: CacheOwner) {
        kind = 4
        rootDir = owner
        rewardFullDir = HashMap<Any?, Any?>()
        brandDir = HashSet<Any?>()
        splashDir = HashMap<Any?, Any?>()
    }

    /** Cues active at [timeUs]: image regions first, then text regions with cleaned-up whitespace. */
    @Suppress("UNCHECKED_CAST")
    override fun buildSubtitleLayers(
        timeUs: Long,
    ): List<Cue> {
        val root = this.rootDir as TtmlNode
        val styles = brandDir as Map<String, *>
        val regions: HashMap<String, TtmlRegion> =
            this.splashDir as HashMap<String, TtmlRegion>
        val images: HashMap<String, String> =
            this.precacheDir as HashMap<String, String>
        val actives = ArrayList<Pair<String, String>>()
        // The image pass collects (region id, image id) pairs that are active at timeUs. The text
        // pass then fills a CueBuilder per region in a TreeMap, which the style pass receives;
        // because the map is sorted, text cues are emitted in region-id order.
        root.traverseForImage(timeUs, root.regionId, actives)

        val regionCues = TreeMap<String, CueBuilder>()
        root.traverseForText(timeUs, false, root.regionId, regionCues)
        root.traverseForStyle(timeUs, styles, regions, root.regionId, regionCues)

        val result = ArrayList<Cue>()
        for (pair in actives) {
            // A pair whose image id has no entry in images is skipped. Otherwise the Base64 data
            // is decoded with the default flags and turned into a bitmap.
            val imageData = images[pair.second] ?: continue
            val bytes = Base64.decode(imageData, 0)
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            // Every active region id must have an entry in regions, otherwise this throws.
            val region = regions[pair.first]!!
            result.add(Cue(null, null, null, bitmap, region.line, 0, region.lineAnchor, region.position, 0, Int.MIN_VALUE, -3.4028235E38f, region.width, region.height, false, -16777216, region.verticalType, 0f))
        }

        for ((regionId, cue) in regionCues) {
            // The same rule applies to text: every region id that received a cue builder must
            // exist in regions.
            val region = regions[regionId]!!
            val text = cue
            val builder = text.text as SpannableStringBuilder
            // Text ranges covered by DeleteTextSpan are replaced with nothing. Span positions are
            // read at the moment of each replace, so edits made by earlier spans do not misplace
            // later ones.
            val removeSpans = builder.getSpans(0, builder.length, DeleteTextSpan::class.java)
            for (span in removeSpans) {
                builder.replace(
                    builder.getSpanStart(span),
                    builder.getSpanEnd(span),
                    "",
                )
            }

            // + Remove any spaces that occur more than once in a row
            var i = 0
            // At each space, the loop counts the spaces that follow and deletes that many, leaving
            // one. For example, a followed by three spaces and b: at index 1, nextIdx becomes 4,
            // removeLength is 2, and delete(1, 3) leaves a single space between a and b.
            while (i < builder.length) {
                if (builder[i] == ' ') {
                    val startIdx = i + 1
                    var nextIdx = startIdx
                    while (nextIdx < builder.length && builder[nextIdx] == ' ') {
                        nextIdx++
                    }
                    val removeLength = nextIdx - startIdx
                    if (removeLength > 0) {
                        builder.delete(i, i + removeLength)
                    }
                }
                i++
            }
            // - Remove any spaces that occur more than once in a row

            // + Remove any leading space
            if (builder.length > 0) {
                // One deletion is enough here, because runs of spaces have already been collapsed
                // to single spaces.
                if (builder[0] == ' ') {
                    builder.delete(0, 1)
                }
            }
            // - Remove any leading space

            // + Remove any space immediately after a newline
            var i2 = 0
            while (i2 < builder.length - 1) {
                // For example, x, newline, space, y becomes x, newline, y; one deletion per
                // newline suffices after collapsing.
                if (builder[i2] == '\n' && builder[i2 + 1] == ' ') {
                    builder.delete(i2 + 1, i2 + 2)
                }
                i2++
            }
            // - Remove any space immediately after a newline

            // + Remove any trailing space
            if (builder.length > 0) {
                // Only one trailing space can remain after collapsing, so one deletion clears it.
                if (builder[builder.length - 1] == ' ') {
                    builder.delete(builder.length - 1, builder.length)
                }
            }
            // - Remove any trailing space

            // + Remove any space immediately before a newline
            i2 = 0
            while (i2 < builder.length - 1) {
                // For example, x, space, newline becomes x, newline.
                if (builder[i2] == ' ' && builder[i2 + 1] == '\n') {
                    builder.delete(i2, i2 + 1)
                }
                i2++
            }
            // - Remove any space immediately before a newline

            // + Remove any trailing newline
            if (builder.length > 0) {
                // Only a single trailing newline is removed, so text ending in two newlines keeps
                // one.
                if (builder[builder.length - 1] == '\n') {
                    builder.delete(
                        builder.length - 1,
                        builder.length,
                    )
                }
            }
            // - Remove any trailing newline

            text.line = region.line
            // The text cue takes its position, anchors and text size from the region, and its size
            // from the region width.
            text.lineType = region.lineType
            text.lineAnchor = region.lineAnchor
            text.position = region.position
            val regionWidth = region.width
            val sizeType = region.textSizeType
            text.textSize = region.textSize
            text.textSizeType = sizeType
            text.size = regionWidth
            text.verticalType = region.verticalType
            // All text cues follow every image cue in the result.
            result.add(text.build())
        }

        return result
    }

    override fun getFrameCount(): Int {
        // This is the number of distinct event times collected at construction.
        return (rewardFullDir as LongArray).size
    }

    override fun getFrameOffset(index: Int): Long {
        return (rewardFullDir as LongArray)[index]
    }

    override fun findFrameIndex(timeUs: Long): Int {
        val offsets = rewardFullDir as LongArray
        // Any search result that is not below offsets.size is mapped to -1.
        val index = ArrayUtils.binarySearchCeil(offsets, timeUs, false)
        return if (index < offsets.size) index else -1
    }

    override fun onRequestFailed(request: BaseRequest, cbError: CBError?) {
        // The reason falls back to the fixed text when cbError or its message is null. The log is
        // written only when precacheDir holds a non-null value, and the request-callback
        // constructor leaves that slot null.
        when (kind) {
            1 -> {
                val reason = cbError?.message ?: "Click failure"
                if ((this.precacheDir as TrackingListener?) != null) {
                    SdkLog.log("onClickRequestFailure $reason", null)
                }
            }

            else -> {
                val reason = cbError?.message ?: "Click failure"
                if ((this.precacheDir as TrackingListener?) != null) {
                    SdkLog.log("onCompleteRequestFailure $reason", null)
                }
            }
        }
    }

    /**
     * Both kinds read the nested response object; kind 1 prints an empty string when it is absent,
     * while other kinds print null.
     */
    override fun onResponse(request: BaseRequest, jsonObject: JSONObject) {
        when (kind) {
            1 -> {
                val body = SdkLog.optJsonObject(jsonObject, "response")
                if ((this.precacheDir as TrackingListener?) != null) {
                    SdkLog.log("onClickRequestSuccess ${body ?: ""}", null)
                }
            }

            else -> {
                val body = SdkLog.optJsonObject(jsonObject, "response")
                if ((this.precacheDir as TrackingListener?) != null) {
                    SdkLog.log("onCompleteRequestSuccess $body", null)
                }
            }
        }
    }

    /** Lists the files of each video directory together with that directory's limit. */
    fun listCachedFiles(): ArrayList<*> {
        // Builds four groups in a fixed order (reward-full, splash, brand, default), each with its
        // CacheLimits value. listFiles returns null when a path is not a readable directory, and
        // trimCache skips such a group.
        val result = ArrayList<CachedFileGroup>()
        val dirRewardFull = File(getRewardFullDir())
        val files1 = dirRewardFull.listFiles()
        result.add(CachedFileGroup(files1, CacheLimits.rewardFull))
        val dirSplash = File(getSplashDir())
        val files2 = dirSplash.listFiles()
        result.add(CachedFileGroup(files2, CacheLimits.splash))
        // The brand path is created lazily in the same way as the other path getters.
        if (brandDir == null) {
            brandDir = "${rootDir as String?}${File.separator}video_brand"
            val dir = File(brandDir as String)
            if (!dir.exists()) {
                dir.mkdirs()
            }
        }
        val dirBrand = File(brandDir as String)
        val files3 = dirBrand.listFiles()
        result.add(CachedFileGroup(files3, CacheLimits.brand))
        val dirDefault = File(getDefaultVideoDir())
        val files4 = dirDefault.listFiles()
        result.add(CachedFileGroup(files4, CacheLimits.defaultVideo))
        return result
    }

    /**
     * For each group that reached its limit, keeps the first (limit - 2) files in comparator order
     * and deletes the rest, except files still used by active video loads.
     */
    @Synchronized
    fun trimCache() {
        // The active-path scan runs at most once per call, and only when some group has reached
        // its limit; the result is shared by all groups after that.
        var excludeFiles: Set<String>? = null
        for (cachedFile in listCachedFiles()) {
            val group: CachedFileGroup = cachedFile as CachedFileGroup
            val files = group.files
            if (files != null && files.size >= group.limit) {
                if (excludeFiles == null) {
                    excludeFiles = collectActivePaths()
                }
                // Trimming keeps limit minus 2 files, never fewer than 0. For example, with a
                // limit of 10 and 12 files, indices 8 to 11 after sorting are deleted unless in
                // use; with a limit of 1, every file is a candidate.
                var fileLimit = group.limit - 2
                if (fileLimit < 0) {
                    fileLimit = 0
                }
                val groupFiles = group.files
                if (fileLimit < 0 || groupFiles == null) {
                    continue
                }
                // Any Throwable from sorting or deleting is swallowed, which ends work on that
                // group only; the loop then moves on to the next group.
                try {
                    if (groupFiles.size > fileLimit) {
                        // Arrays.asList is backed by the array, so sorting it also reorders
                        // group.files.
                        val filePaths: MutableList<File> = Arrays.asList<File>(*groupFiles)
                        Collections.sort(filePaths, FileOrderComparator(0))
                        var start = fileLimit
                        while (start < filePaths.size) {
                            // Files in use still count among those past the cut, so a group can
                            // remain at or above its limit; the result of delete is ignored.
                            if (!excludeFiles.contains(filePaths[start].absolutePath)) {
                                filePaths[start].delete()
                            }
                            start++
                        }
                    }
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    /**
     * On first use, builds rootDir plus the separator plus video_splash, creates it with mkdirs,
     * and caches the path; later calls return the cached string without checking that it still
     * exists.
     */
    fun getSplashDir(): String {
        if (this.splashDir == null) {
            this.splashDir = "${this.rootDir as String?}${File.separator}video_splash"
            val dir = File(this.splashDir as String)
            if (!dir.exists()) {
                dir.mkdirs()
            }
        }
        return this.splashDir as String
    }

    /**
     * Uses the same lazy pattern as getSplashDir, with the video_reward_full subdirectory.
     */
    fun getRewardFullDir(): String {
        if (this.rewardFullDir == null) {
            this.rewardFullDir =
                "${this.rootDir as String?}${File.separator}video_reward_full"
            val dir = File(this.rewardFullDir as String)
            if (!dir.exists()) {
                dir.mkdirs()
            }
        }
        return this.rewardFullDir as String
    }

    /**
     * Uses the same lazy pattern, with the video_default subdirectory stored in precacheDir.
     */
    fun getDefaultVideoDir(): String {
        if (this.precacheDir == null) {
            this.precacheDir =
                "${this.rootDir as String?}${File.separator}video_default"
            val dir = File(this.precacheDir as String)
            if (!dir.exists()) {
                dir.mkdirs()
            }
        }
        return this.precacheDir as String
    }

    override fun toString(): String {
        return when (kind) {
            // Each certificate set is printed in brackets, and each of its byte arrays is
            // Base64-encoded with the default flags and quoted. For example, one set of two arrays
            // prints a bracket, two quoted strings, and a closing bracket.
            6 -> {
                val certificates = this.precacheDir as List<*>
                val sb = StringBuilder()
                sb.append(
                    "FontRequest {" +
                            "mProviderAuthority: " +
                            (rootDir as String?) +
                            ", mProviderPackage: " +
                            (rewardFullDir as String?) +
                            ", mQuery: " +
                            (brandDir as String?) +
                            ", mCertificates:"
                )

                for (i in 0 until certificates.size) {
                    sb.append(" [")
                    val set = certificates[i] as List<*>
                    for (j in 0 until set.size) {
                        sb.append(" \"")
                        sb.append(Base64.encodeToString(set[j] as ByteArray, 0))
                        sb.append("\"")
                    }
                    sb.append(" ]")
                }

                // The fixed mCertificatesArray text is appended after the closing brace.
                sb.append("}")
                sb.append("mCertificatesArray: 0")
                sb.toString()
            }

            else -> super.toString()
        }
    }

    companion object {
        @JvmStatic
        fun ensureDir(parent: File, name: String): File {
            val subDir = File(parent, name)
            if (!subDir.exists()) {
                subDir.mkdir()
            }
            return subDir
        }

        /** Paths of video files still referenced by running loads, which must not be deleted. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun collectActivePaths(): HashSet<String> {
            // For every load task and preload entry that has video info, two paths are added,
            // built by a_2.b and a_2.a from the cache directory and key. Null entries and missing
            // infos are skipped, and the set removes duplicates when both registries name the same
            // video.
            val paths = HashSet<String>()
            for (entry in VideoLoadTask.activeTasks.values as Collection<VideoLoadTask?>) {
                if (entry != null) {
                    val videoInfo = entry.videoInfo
                    if (videoInfo != null) {
                        paths.add(android.support.v4.media.session.a_2.b(videoInfo.cacheDirectory(), videoInfo.cacheKey()).absolutePath)
                        paths.add(android.support.v4.media.session.a_2.a(videoInfo.cacheDirectory(), videoInfo.cacheKey()).absolutePath)
                    }
                }
            }
            for (entry in PreloadRegistry.entries.values as Collection<app.videopreload.PreloadEntry?>) {
                if (entry != null) {
                    val videoInfo = entry.videoInfo
                    if (videoInfo != null) {
                        paths.add(android.support.v4.media.session.a_2.b(videoInfo.cacheDirectory(), videoInfo.cacheKey()).absolutePath)
                        paths.add(android.support.v4.media.session.a_2.a(videoInfo.cacheDirectory(), videoInfo.cacheKey()).absolutePath)
                    }
                }
            }
            return paths
        }
    }
}
