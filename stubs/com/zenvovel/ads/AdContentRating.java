// Stand-in for the zenvovel ad SDK (com.zenvovel.ads), which cannot be had: only the members the game calls.
package com.zenvovel.ads;

public enum AdContentRating {
    G, PG, T, MA
}
