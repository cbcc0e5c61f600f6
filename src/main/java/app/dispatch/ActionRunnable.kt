/*
 * Runs a deferred action that needs an integer code: opcodes 0 to 3 hand the target and code to
 * library methods, and opcode 4 handles an audio focus change. Any other opcode toasts a reward
 * message picked by the code. The secondary constructor fixes opcode 0.
 */
package app.dispatch

import app.render.RewardToaster

import android.content.Context
import android.widget.Toast

import com.inmobi.media.E1_2
import com.inmobi.media.P1_2
import com.inmobi.media.Q5
import com.inmobi.media.X5

import velravan.alexey.cinderella3.GameApplicationSDK16

class ActionRunnable(
	val target: Any?,
	val code: Int,
	val opcode: Int
) : Runnable {

	constructor(code: Int, bufferInfo: E1_2) : this(bufferInfo, code, 0)

	override fun run() {
		when (opcode) {
			0 -> com.inmobi.media.A_2.b(code, target as E1_2)
			1 -> P1_2.x(target as P1_2, code)
			2 -> Q5.a(target as Q5, code)
			3 -> X5.a(target as X5, code)
			4 -> {
				val focusListener = target as player.FocusListener
				val session = focusListener.manager

				// Codes are the audio focus change values. -2 and -1 first push a play-when-ready
				// update built from the current flag, and -1 then abandons focus. 1 sets focus
				// state 1 before updating the player, and any other code is rejected.
				when (code) {
					-3 -> session.setFocusState(3)
					-2 -> {
						val control = session.playerControl
						if (control != null) {
							val core = control.player
							val playWhenReady = core.playWhenReady()
							core.updatePlayWhenReady(0, if (playWhenReady) 2 else 1, playWhenReady)
						}
						session.setFocusState(2)
					}
					-1 -> {
						val control = session.playerControl
						if (control != null) {
							val core = control.player
							val playWhenReady = core.playWhenReady()
							core.updatePlayWhenReady(-1, if (!playWhenReady) 1 else 2, playWhenReady)
						}
						session.abandonFocus()
					}
					1 -> {
						session.setFocusState(1)
						val control = session.playerControl
						if (control != null) {
							val core = control.player
							core.updatePlayWhenReady(1, 1, core.playWhenReady())
						}
					}
					else -> util.Checks.unexpected()
				}
			}
			else -> {
				val toaster = target as RewardToaster
				val context: Context = toaster.app as GameApplicationSDK16
				// Some messages swap the literal 10 in the resource text for the real amount, e.g.
				// code 1 shows 3; unknown codes show ???.
				val text = when (code) {
					0 -> context.getString(2131492929).replace("10", 10.toString())
					1 -> context.getString(2131492954).replace("10", 3.toString())
					2 -> context.getString(2131492929).replace("10", 20.toString())
					3 -> context.getString(2131492908)
					4 -> context.getString(2131492954).replace("10", 5.toString())
					5 -> context.getString(2131492907)
					else -> "???"
				}
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
			}
		}
	}
}
