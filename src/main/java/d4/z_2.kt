/*
 * Converts the value kind its descriptor names JsonPrimitive. Decoding reads one element and
 * throws unless it is a y_2. Encoding first hands the encoder to a_2.d, then calls E with u_2 for
 * a t_2 value, and with r_2 for any other value, cast to q_2.
 */
package d4

import Y3.b_2
import a4.e_2
import a4.g_2
import b4.c_2
import b4.d_2
import e4.h_2
import p4.l_2
import x4.a_2

object z_2 : b_2<y_2> {
    override val descriptor: g_2 =
        l_2.R("kotlinx.serialization.json.JsonPrimitive", e_2.j, emptyArray())

    override fun deserialize(decoder: c_2): y_2 {
        val element = a_2.c(decoder).l()
        if (element !is y_2)
            throw h_2.c(-1, element.toString(), "Unexpected JSON element, expected JsonPrimitive, had ${element::class}")
        return element
    }

    override fun serialize(encoder: d_2, value: y_2) {
        a_2.d(encoder)
        if (value is t_2) {
            encoder.E(u_2, t_2)
        } else {
            encoder.E(r_2, value as q_2)
        }
    }
}
