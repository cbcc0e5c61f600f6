/*
 * Value object for connection details: two nullable integer types, a nullable detailed string and
 * an int connection type. The constructor hands the int and its label to a validation call before
 * storing fields. equals and hashCode cover all four fields, so equal objects hash alike. toString
 * names int values 1 to 8 and prints any other value as "null".
 */
package app.ads;

import app.util.HashCodes;

import java.util.Objects;

public final class ReachabilityBodyFields {
    public final Integer cellularConnectionType;
    public final Integer connectionTypeFromActiveNetwork;
    public final String detailedConnectionType;
    /**
     * toString has names only for 1 to 8; the constructor stores whatever value passes the call
     * before it.
     */
    public final int openRTBConnectionType;

    public ReachabilityBodyFields(int connectionType, String detailedType, Integer cellularType, Integer activeNetworkType) {
        // This runs before any field is assigned, so if it throws, no object is built.
        com.ironsource.adapters.ironsource.a_2.s(connectionType, "openRTBConnectionType");
        this.cellularConnectionType = cellularType;
        this.connectionTypeFromActiveNetwork = activeNetworkType;
        this.detailedConnectionType = detailedType;
        this.openRTBConnectionType = connectionType;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ReachabilityBodyFields) {
                ReachabilityBodyFields reachabilityBodyFields = (ReachabilityBodyFields) obj;
                // A null type equals only a null type.
                if (Objects.equals(this.cellularConnectionType, reachabilityBodyFields.cellularConnectionType) && Objects.equals(this.connectionTypeFromActiveNetwork, reachabilityBodyFields.connectionTypeFromActiveNetwork) && Objects.equals(this.detailedConnectionType, reachabilityBodyFields.detailedConnectionType) && this.openRTBConnectionType == reachabilityBodyFields.openRTBConnectionType) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Folds the cellular, active-network and detailed types in that order with factor 31, then
        // adds a term for openRTBConnectionType. A null type counts as 0.
        int typesHash = HashCodes.combine((Objects.hashCode(this.connectionTypeFromActiveNetwork) + (Objects.hashCode(this.cellularConnectionType) * 31)) * 31, 31, this.detailedConnectionType);
        // Equal objects share openRTBConnectionType, so adding this term keeps hashCode consistent
        // with equals.
        return androidx.loader.content.k_2.a(this.openRTBConnectionType) + typesHash;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ReachabilityBodyFields(cellularConnectionType=");
        sb.append(this.cellularConnectionType);
        sb.append(", connectionTypeFromActiveNetwork=");
        sb.append(this.connectionTypeFromActiveNetwork);
        sb.append(", detailedConnectionType=");
        sb.append(this.detailedConnectionType);
        sb.append(", openRTBConnectionType=");
        String connectionType;
        // For example, 3 prints WIFI, while 0 or 9 print the text "null", which looks the same as
        // a null field in the output.
        switch (this.openRTBConnectionType) {
            case 1:
                connectionType = "UNKNOWN";
                break;
            case 2:
                connectionType = "ETHERNET";
                break;
            case 3:
                connectionType = "WIFI";
                break;
            case 4:
                connectionType = "CELLULAR_UNKNOWN";
                break;
            case 5:
                connectionType = "CELLULAR_2G";
                break;
            case 6:
                connectionType = "CELLULAR_3G";
                break;
            case 7:
                connectionType = "CELLULAR_4G";
                break;
            case 8:
                connectionType = "CELLULAR_5G";
                break;
            default:
                connectionType = "null";
                break;
        }
        sb.append(connectionType);
        sb.append(')');
        return sb.toString();
    }
}
