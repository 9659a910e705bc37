/*
 * Decides, field by field, whether two template values are equal and whether one template value is
 * empty, using nullable-receiver extension functions over the shapes in template.fields. Scalar
 * fields go to ValueRules.same or sameValue for equality, and to ValueRules.isEmpty, isPresent or
 * isUnset for emptiness. Nested shapes recurse into the matching helper here: Node reaches Target,
 * VariantB, Option and DeviceChecks, and Record reaches Quad, Bag, Pair, PairFields and Triple.
 * Variant types are matched with when expressions that have no else branch. The functions keep no
 * state and can be called in any order, and each && chain stops at the first failing field.
 */
package app.equality

import template.fields.Bag
import template.fields.Bundle
import template.fields.CallbackUrl
import template.fields.Choice
import template.fields.ChoiceB
import template.fields.Compound
import template.fields.DeviceChecks
import template.fields.Heads
import template.fields.Node
import template.fields.Option
import template.fields.Pair
import template.fields.PairFields
import template.fields.PairSwap
import template.fields.PrimaryVariant
import template.fields.Quad
import template.fields.Record
import template.fields.Target
import template.fields.Triple
import template.fields.VariantB
import template.values.ValueRules

/** Public semantic equality for every template record/variant shape. */
fun Node?.sameNode(other: Node?): Boolean = when (this) {
  // A null receiver equals only a null argument. Every other branch first requires the argument to
  // be the same subtype, so a Leaf never equals a Branch even if their shared fields match. For
  // Branch, the fourth lists are compared by size before zipping, because zip stops at the shorter
  // list: [None] against [None, Some(x)] would otherwise pass. orEmpty makes a null list equal an
  // empty one.
  null -> other == null
  is Node.Leaf -> other is Node.Leaf && ValueRules.same(this.first, other.first)
  is Node.Branch -> other is Node.Branch
      && ValueRules.same(this.first, other.first)
      && ValueRules.same(this.second, other.second)
      && ValueRules.same(this.third, other.third)
      && this.fourth.orEmpty().size == other.fourth.orEmpty().size
      && this.fourth.orEmpty().zip(other.fourth.orEmpty()).all { (left, right) -> left.sameOptionKind(right) }
      && ValueRules.same(this.fifth, other.fifth)
      && ValueRules.same(this.sixth, other.sixth)
      && ValueRules.same(this.seventh, other.seventh)

  is Node.Ref -> other is Node.Ref && ValueRules.same(this.first, other.first) && ValueRules.sameValue(this.second, other.second)
  is Node.Alt -> other is Node.Alt
      && this.first.sameTarget(other.first)
      && this.second.sameTarget(other.second)
      && ValueRules.sameValue(this.third, other.third)
      && this.fourth.sameVariantB(other.fourth)

  is Node.Group -> other is Node.Group && ValueRules.same(this.first, other.first) && this.second.sameQuadRecord(other.second)
}

/**
 * Two nulls are equal without further checks. With exactly one null, the safe calls pass null on
 * to ValueRules.same and to the nested helpers, which then compare null against the other side's
 * fields. The outcome therefore rests on how ValueRules.same treats null against a value, and the
 * same holds for every if-style helper below.
 */
fun Record?.sameRecord(other: Record?): Boolean =
  if (this == null && other == null) true else
  ValueRules.same(this?.first, other?.first) &&
    this?.second.sameQuad(other?.second) &&
    ValueRules.same(this?.third, other?.third) &&
    this?.fourth.sameBag(other?.fourth) &&
    this?.fifth.sameTriple(other?.fifth)

/**
 * DeviceChecks equality is what sameNode uses for the second field of a Node.Group, compared over
 * all four fields in order.
 */
fun DeviceChecks?.sameQuadRecord(other: DeviceChecks?): Boolean =
  if (this == null && other == null) true else
  ValueRules.same(this?.first, other?.first) &&
    ValueRules.same(this?.second, other?.second) &&
    ValueRules.same(this?.third, other?.third) &&
    ValueRules.same(this?.fourth, other?.fourth)

/**
 * samePair calls this once for each half of a Pair, so two Pairs match only when all four
 * underlying values match.
 */
fun PairFields?.samePairFields(other: PairFields?): Boolean =
  if (this == null && other == null) true else
  ValueRules.same(this?.first, other?.first) && ValueRules.same(this?.second, other?.second)

/**
 * Three scalar fields are compared first, then the fourth field goes to samePair, which descends
 * one more level into samePairFields.
 */
fun Bag?.sameBag(other: Bag?): Boolean =
  if (this == null && other == null) true else
  ValueRules.same(this?.first, other?.first) &&
    ValueRules.same(this?.second, other?.second) &&
    ValueRules.same(this?.third, other?.third) &&
    this?.fourth.samePair(other?.fourth)

fun Choice?.sameChoice(other: Choice?): Boolean = when (this) {
  // Multi reads head and tail through safe calls, so a null head yields null for both of its
  // fields. A null head then equals a present head only if ValueRules.same accepts null against
  // each of that head's values.
  null -> other == null
  is Choice.Empty -> other is Choice.Empty && ValueRules.same(this.first, other.first)
  is Choice.Named -> other is Choice.Named && ValueRules.same(this.first, other.first) && ValueRules.same(this.second, other.second)
  is Choice.Multi -> other is Choice.Multi && ValueRules.same(this.first, other.first) && ValueRules.same(this.head?.first, other.head?.first) && ValueRules.same(this.head?.second, other.head?.second) && ValueRules.same(this.tail?.first, other.tail?.first) && ValueRules.same(this.tail?.second, other.tail?.second)
}

/**
 * Only the first field of a Head takes part in equality.
 */
fun Heads.Head?.sameHeadValue(other: Heads.Head?): Boolean =
  if (this == null && other == null) true else ValueRules.same(this?.first, other?.first)

fun Triple?.sameTriple(other: Triple?): Boolean =
  if (this == null && other == null) true else
  ValueRules.same(this?.first, other?.first) &&
    ValueRules.same(this?.second, other?.second) &&
    ValueRules.same(this?.third, other?.third)

/**
 * The scalar third field is checked before the two ChoiceB fields, so a mismatch there returns
 * without visiting either choice.
 */
fun Bundle?.sameBundle(other: Bundle?): Boolean =
  if (this == null && other == null) true else
  ValueRules.same(this?.third, other?.third) && this?.first.sameChoiceB(other?.first) && this?.second.sameChoiceB(other?.second)

fun Pair?.samePair(other: Pair?): Boolean =
  if (this == null && other == null) true else
  this?.first.samePairFields(other?.first) && this?.second.samePairFields(other?.second)

/**
 * All six fields are compared with ValueRules.same, and no field is treated as optional.
 */
fun CallbackUrl?.sameSix(other: CallbackUrl?): Boolean =
  if (this == null && other == null) true else
  ValueRules.same(this?.first, other?.first) && ValueRules.same(this?.second, other?.second) && ValueRules.same(this?.third, other?.third) && ValueRules.same(this?.fourth, other?.fourth) && ValueRules.same(this?.fifth, other?.fifth) && ValueRules.same(this?.sixth, other?.sixth)

fun PairSwap?.samePairSwapped(other: PairSwap?): Boolean =
  if (this == null && other == null) true else
  ValueRules.same(this?.first, other?.first) && ValueRules.same(this?.second, other?.second)

fun ChoiceB?.sameChoiceB(other: ChoiceB?): Boolean = when (this) {
  null -> other == null
  is ChoiceB.Empty -> other is ChoiceB.Empty && ValueRules.same(this.first, other.first)
  is ChoiceB.Named -> other is ChoiceB.Named && ValueRules.same(this.first, other.first) && ValueRules.same(this.second, other.second)
}

/**
 * Empty and Full never compare equal to each other, even when their first fields match.
 */
fun VariantB?.sameVariantB(other: VariantB?): Boolean = when (this) {
  null -> other == null
  is VariantB.Empty -> other is VariantB.Empty && ValueRules.same(this.first, other.first)
  is VariantB.Full -> other is VariantB.Full && ValueRules.same(this.first, other.first) && ValueRules.same(this.second, other.second)
}

fun Compound?.sameCompound(other: Compound?): Boolean = when (this) {
  // First compares first, then inner as a Triple, then the three PairSwap fields from fourth down
  // to second. Second has no inner, and it checks third as a Triple and second as a PairSwap.
  null -> other == null
  is Compound.First -> other is Compound.First && ValueRules.same(this.first, other.first) && this.inner.sameTriple(other.inner) && this.fourth.samePairSwapped(other.fourth) && this.third.samePairSwapped(other.third) && this.second.samePairSwapped(other.second)
  is Compound.Second -> other is Compound.Second && ValueRules.same(this.first, other.first) && this.third.sameTriple(other.third) && this.second.samePairSwapped(other.second)
}

fun Target?.sameTarget(other: Target?): Boolean = when (this) {
  null -> other == null
  is Target.Empty -> other is Target.Empty && ValueRules.same(this.first, other.first)
  is Target.Full -> other is Target.Full && ValueRules.same(this.first, other.first) && ValueRules.same(this.second, other.second)
}

fun Option?.sameOptionKind(other: Option?): Boolean = when (this) {
  // None carries no data, so any two None values are equal, while Some compares its payload.
  null -> other == null
  is Option.None -> other is Option.None
  is Option.Some -> other is Option.Some && ValueRules.same(this.first, other.first)
}

fun Quad?.sameQuad(other: Quad?): Boolean =
  if (this == null && other == null) true else
  ValueRules.same(this?.first, other?.first) && ValueRules.same(this?.second, other?.second) && ValueRules.same(this?.third, other?.third) && ValueRules.same(this?.fourth, other?.fourth)

fun PrimaryVariant?.sameFirstVariant(other: PrimaryVariant?): Boolean = when (this) {
  // Full is the only branch, so every non-null receiver goes through it and recurses into
  // sameCompound and sameTriple.
  null -> other == null
  is PrimaryVariant.Full -> other is PrimaryVariant.Full && ValueRules.same(this.first, other.first) && this.second.sameCompound(other.second) && this.third.sameTriple(other.third)
}

/** Public emptiness for every template record/variant shape. */
fun Node?.isEmptyNode(): Boolean =
  when (this) {
    // A null node counts as empty. For Branch, all() returns true on an empty or null option list,
    // so a Branch with no options is empty whenever its scalar fields are. Ref and Alt test with
    // ValueRules.isUnset the same fields that sameNode compares with sameValue.
    null -> true
    is Node.Branch -> ValueRules.isEmpty(this.first) && ValueRules.isEmpty(this.second) && ValueRules.isEmpty(this.third) && this.fourth.orEmpty().all { it.isEmptyOption() } && ValueRules.isEmpty(this.fifth) && ValueRules.isEmpty(this.sixth) && ValueRules.isEmpty(this.seventh)
    is Node.Leaf -> ValueRules.isEmpty(this.first)
    is Node.Ref -> ValueRules.isEmpty(this.first) && ValueRules.isUnset(this.second)
    is Node.Alt -> this.first.isEmptyTarget() && this.second.isEmptyTarget() && ValueRules.isUnset(this.third) && this.fourth.isEmptyVariantB()
    is Node.Group -> ValueRules.isEmpty(this.first) && this.second.isUnsetQuad()
  }

/**
 * A null record is empty. Otherwise every clause must hold, and the nested shapes are delegated to
 * isUnsetQuadB, isEmptyBag and isUnsetTriple.
 */
fun Record?.isEmptyRecord(): Boolean =
  if (this == null) true else
  ValueRules.isPresent(this.first) && this.second.isUnsetQuadB() && ValueRules.isEmpty(this.third) && this.fourth.isEmptyBag() && this.fifth.isUnsetTriple()

/**
 * A Bag is empty when its three scalars are empty and its Pair, checked through isUnsetPairB, has
 * both PairFields halves unset.
 */
fun Bag?.isEmptyBag(): Boolean =
  if (this == null) true else
  ValueRules.isEmpty(this.first) && ValueRules.isEmpty(this.second) && ValueRules.isEmpty(this.third) && this.fourth.isUnsetPairB()

fun Choice?.isEmptyChoice(): Boolean = when (this) {
  null -> true
  is Choice.Empty -> ValueRules.isPresent(this.first)
  is Choice.Named -> ValueRules.isEmpty(this.first) && ValueRules.isEmpty(this.second)
  is Choice.Multi -> ValueRules.isPresent(this.first) && ValueRules.isPresent(this.head?.first) && ValueRules.isPresent(this.head?.second) && ValueRules.isPresent(this.tail?.first) && ValueRules.isPresent(this.tail?.second)
}

/**
 * Like sameHeadValue, this looks only at the first field.
 */
fun Heads.Head?.isEmptyHeadValue(): Boolean =
  if (this == null) true else ValueRules.isEmpty(this.first)

fun Triple?.isUnsetTriple(): Boolean =
  if (this == null) true else
  ValueRules.isEmpty(this.first) && ValueRules.isEmpty(this.second) && ValueRules.isEmpty(this.third)

fun Bundle?.isEmptyBundle(): Boolean =
  if (this == null) true else
  ValueRules.isPresent(this.third) && this.first.isEmptyChoiceB() && this.second.isEmptyChoiceB()

fun PairSwap?.isUnsetPair(): Boolean =
  if (this == null) true else
  ValueRules.isEmpty(this.first) && ValueRules.isEmpty(this.second)

fun CallbackUrl?.isEmptySix(): Boolean =
  if (this == null) true else
  ValueRules.isEmpty(this.first) && ValueRules.isEmpty(this.second) && ValueRules.isEmpty(this.third) && ValueRules.isEmpty(this.fourth) && ValueRules.isPresent(this.fifth) && ValueRules.isPresent(this.sixth)

fun PairFields?.isUnsetPairOne(): Boolean =
  if (this == null) true else
  ValueRules.isEmpty(this.first) && ValueRules.isEmpty(this.second)

/**
 * Either half may be null, and isUnsetPairOne counts null as unset, so a Pair with two null halves
 * is unset.
 */
fun Pair?.isUnsetPairB(): Boolean =
  if (this == null) true else
  this.first.isUnsetPairOne() && this.second.isUnsetPairOne()

fun ChoiceB?.isEmptyChoiceB(): Boolean = when (this) {
  null -> true
  is ChoiceB.Empty -> ValueRules.isEmpty(this.first)
  is ChoiceB.Named -> ValueRules.isPresent(this.first) && ValueRules.isPresent(this.second)
}

fun VariantB?.isEmptyVariantB(): Boolean = when (this) {
  null -> true
  is VariantB.Empty -> ValueRules.isEmpty(this.first)
  is VariantB.Full -> ValueRules.isEmpty(this.first) && ValueRules.isEmpty(this.second)
}

fun Compound?.isEmptyCompound(): Boolean = when (this) {
  // Second guards third with an explicit null check before calling isUnsetTriple. That helper
  // already returns true for null, so both forms give the same result.
  null -> true
  is Compound.First -> ValueRules.isPresent(this.first) && this.inner.isUnsetTriple() && this.fourth.isUnsetPair() && this.third.isUnsetPair() && this.second.isUnsetPair()
  is Compound.Second -> ValueRules.isPresent(this.first) && (this.third == null || this.third.isUnsetTriple()) && this.second.isUnsetPair()
}

fun Target?.isEmptyTarget(): Boolean = when (this) {
  null -> true
  is Target.Empty -> ValueRules.isEmpty(this.first)
  is Target.Full -> ValueRules.isEmpty(this.first) && ValueRules.isEmpty(this.second)
}

fun Option?.isEmptyOption(): Boolean = when (this) {
  // None is always empty, and Some is empty when its payload is. A Branch list such as [None,
  // Some(empty)] therefore passes isEmptyNode.
  null -> true
  is Option.None -> true
  is Option.Some -> ValueRules.isEmpty(this.first)
}

/**
 * This is the test isEmptyNode applies to a Group's second field; all four fields must be empty.
 */
fun DeviceChecks?.isUnsetQuad(): Boolean =
  if (this == null) true else
  ValueRules.isEmpty(this.first) && ValueRules.isEmpty(this.second) && ValueRules.isEmpty(this.third) && ValueRules.isEmpty(this.fourth)

/**
 * This is the test isEmptyRecord applies to a Record's second field.
 */
fun Quad?.isUnsetQuadB(): Boolean =
  if (this == null) true else
  ValueRules.isPresent(this.first) && ValueRules.isPresent(this.second) && ValueRules.isPresent(this.third) && ValueRules.isPresent(this.fourth)

fun PrimaryVariant?.isEmptyPrimary(): Boolean = when (this) {
  // Recurses into isEmptyCompound for second and isUnsetTriple for third. Since both return true
  // on null, a Full with null second and third is empty whenever its first field is.
  null -> true
  is PrimaryVariant.Full -> ValueRules.isEmpty(this.first) && this.second.isEmptyCompound() && this.third.isUnsetTriple()
}
