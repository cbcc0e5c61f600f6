/*
 * Reads the ad settings lines and applies each to the ad manager and the async config. A line
 * holds an optional target prefix, a key in brackets and a value after the closing bracket. A
 * failing line is printed and skipped, and the remaining lines still apply.
 */
package app.render

class SettingsLoader(private val host: AppHolder) {
    fun load(): Boolean {
        val app = host.app
        app.logger.logTagged("MySETTINGS", "readSettingsFile start")
        try {
            var result = AdFileDownloader.readAdSettings(app)
            var active = true
            // An empty read leaves the existing config untouched and reports false.
            if (result.isEmpty()) return false

            // Only the interstitial priorities are cleared before reapplying; server lists and
            // myAds keep entries from earlier loads.
            result.toList().let { result->
                app.configAsync?.priorities?.clear()

                result.forEach {
                    app.logger.logTagged("MySETTINGS", "read settings line $it")
                    // The text before "[" selects the target: "=" plus a package name limits the line to that app, a shorter one applies it everywhere
                    if(runCatching {
                            (if(it.substring(0, it.indexOf("[")).length > 1) {
                                app.logger.logTagged("MySETTINGS", "target ${it.substring(0, it.indexOf("["))}")
                                // For app a.b, a prefix of =a.b applies the line, !a.b skips it,
                                // and a one-character or empty prefix applies it everywhere; a
                                // line without [ throws and is skipped.
                                if(it.substring(0, it.indexOf("[")).substring(1).equals(app.packageName, ignoreCase = true)){
                                    app.logger.logTagged("MySETTINGS", "equals")
                                    active = it.substring(0, it.indexOf("[")).substring(0, 1).equals("=", ignoreCase = true)
                                    active
                                } else false
                            } else true).also { v -> app.logger.logTagged("MySETTINGS", "active=$v") }
                    }.onFailure { it.printStackTrace() }.getOrDefault(false)){

                        kotlin.runCatching {
                        // For a value such as alpha:1, the server keys keep alpha by cutting at
                        // the last colon; a value with no colon, or a non-number for interstitial,
                        // throws and the line is dropped.
                        when(it.substring(it.indexOf("[") + 1, it.indexOf("]"))) {
                            "fileServer" -> it.substring(it.indexOf("]")+1, it.lastIndexOf(":")).let { server -> app.adManager.fileServers.add(server) }
                            "javaServer" -> app.adManager.javaServers.add(it.substring(it.indexOf("]")+1, it.lastIndexOf(":")))
                            "interstitial" -> it.substring(it.indexOf("]")+1).toInt().let { value -> app.configAsync?.priorities?.add(value) }
                            "admobInterstitial" -> { app.logger.logTagged("MySETTINGS", "admobInterstitial")
                                // Replaces the id list of ads[0] with this single value, so the
                                // last such line wins; a null configAsync throws and is caught
                                // below.
                                app.configAsync!!.ads[0]?.adIds?.let { adIds->
                                    adIds.clear()
                                    it.substring(it.indexOf("]")+1).also {
                                        adIds.add(it)
                                        app.logger.logTagged("MySETTINGS", "admobInterstitial=$it")
                                    }
                                }
                            }
                            "myAds" -> app.configAsync?.config?.myAds?.add(it.substring(it.indexOf("]")+1))
                            "exit" -> { app.configAsync?.config?.exitUrl = it.substring(it.indexOf("]")+1) }
                            "admob_rewarded", "chartboost" -> {}
                            else -> {}
                        }
                        }.onFailure { it.printStackTrace() }
                    }
                }
            }

            // The exit screen promotes the first app of the [myAds] lines.
            app.configAsync?.let { it.loader.appToPromote = it.config.myAds.firstOrNull() }
            // Returns true even when some lines were skipped.
            return true
        } catch(e: Throwable){ app.logger.logThrowable2(e)
            return false
        }
    }
}
