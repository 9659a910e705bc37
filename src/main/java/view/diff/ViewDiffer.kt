package view.diff

import config.DiffFeature
import core.DecodeException
import template.fields.TemplateData

internal class ViewDiffer(private val div2View: DecodeException) {
    fun createDiffer(oldData: TemplateData?, newData: TemplateData?): DiffListener {
        // Falls back to a listener that ignores all events when diffing is disabled.
        return if (DiffFeature.isEnabled()) {
            // The flag is read on each call, so each differ reflects the flag at creation.
            DiffImpl(div2View, oldData, newData)
        } else {
            DiffListener.DEFAULT
        }
    }
}
