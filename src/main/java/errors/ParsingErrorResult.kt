package errors

import logging.ErrorLogger
import templates.TemplateContainer

public open class ParsingErrorResult(
    private val templateContainer: TemplateContainer,
    private val internalLogger: ErrorLogger
) : ErrorTransformer {

    /**
     * The empty companion lets extensions be declared on ParsingErrorResult.Companion.
     */
    companion object
}
