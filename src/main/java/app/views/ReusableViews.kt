/*
 * ViewGroup extensions that fill a container from the rebind reuse list on the given
 * DecodeException, returning false without changes when that list is null.
 */
package app.views

import android.view.ViewGroup
import render.DecodeException
import render.ViewFactory
import template.fields.DivData

fun ViewGroup.reattachReusableViews(
    divView: DecodeException,
    items: List<TokenData.Item>,
    divViewCreator: Provider<ViewFactory>
): Boolean {
    val reusableViewList = divView.currentRebindReusableList ?: return false
    removeAllViews()
    // Each item reuses the view stored for its id or gets a new one from divViewCreator, and views
    // are added in item order.
    items.forEach { item ->
        val view = reusableViewList.getView(item.id()) ?: divViewCreator.get()
            .create(item.id(), item.type())
        addView(view)
    }
    return true
}

fun ViewGroup.attachReusableView(
    div2View: DecodeException,
    div: DivData
): Boolean {
    return div2View.currentRebindReusableList?.getView(div)?.let {
        addView(it)
        true
    } ?: false
}
