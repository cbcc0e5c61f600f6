package app.ads;

import app.util.HashCodes;

/**
 * Holds network reachability fields. openRTBConnectionType is an int code that toString prints by
 * name.
 */
public final class ReachabilityBodyFields {
    public final Integer cellularConnectionType;
    public final Integer connectionTypeFromActiveNetwork;
    public final String detailedConnectionType;
    public final int openRTBConnectionType;

    public ReachabilityBodyFields(int i, String str, Integer num, Integer num2) {
        com.ironsource.adapters.ironsource.a_2.s(i, "openRTBConnectionType");
        this.cellularConnectionType = num;
        this.connectionTypeFromActiveNetwork = num2;
        this.detailedConnectionType = str;
        this.openRTBConnectionType = i;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ReachabilityBodyFields) {
                ReachabilityBodyFields reachabilityBodyFields = (ReachabilityBodyFields) obj;
                // equals and hashCode call methods on all three object fields, so a null cellular
                // type, active-network type or detailed type throws NullPointerException.
                if (this.cellularConnectionType.equals(reachabilityBodyFields.cellularConnectionType) && this.connectionTypeFromActiveNetwork.equals(reachabilityBodyFields.connectionTypeFromActiveNetwork) && this.detailedConnectionType.equals(reachabilityBodyFields.detailedConnectionType) && this.openRTBConnectionType == reachabilityBodyFields.openRTBConnectionType) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Folds the cellular, active-network and detailed types in that order with factor 31, then
        // adds a term for openRTBConnectionType.
        int e = HashCodes.combine((this.connectionTypeFromActiveNetwork.hashCode() + (this.cellularConnectionType.hashCode() * 31)) * 31, 31, this.detailedConnectionType);
        return androidx.loader.content.k_2.a(this.openRTBConnectionType) + e;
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
        // Codes 1 to 8 print as names, so 3 prints WIFI. Any other code prints the text "null".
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
