package app.stats

import com.pelririx.android.stats.StatsUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds the suspended state of StatsUtils.deleteSubEvent, with L$0 keeping a String across
 * suspension.
 */
public class DeleteSubEventContinuation(
  @JvmField public val `this`: StatsUtils,
  completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
  @JvmField
  public var result: Any? = null

  @JvmField
  public var label: Int = 0

  @JvmField
  public var `L$0`: String? = null

  public override fun invokeSuspend(result: Any?): Any? {
    this.result = result
    // Setting the sign bit marks a resumption so deleteSubEvent continues from label.
    this.label = this.label or Integer.MIN_VALUE
    return `this`.deleteSubEvent(null, null, this)
  }
}
