/*
 * Holds one DivView in a private field and declares nothing else.
 */
package div.binding

import div.view.DivView

class DivViewHolder(private val divView: DivView)
