package errors

import logging.ErrorLogger
import provider.ValueProvider
import templates.TemplateContainer

public open class ParsingErrorHandler(
    externalErrorTransformer: ValueProvider<out ErrorTransformer>?,
    private val templateContainer: TemplateContainer,
    private val parsingErrorLogger: ErrorLogger
) {

    /**
     * When an external transformer is given, it is passed first and ParsingErrorResult second;
     * otherwise ParsingErrorResult is used alone.
     */
    private val errorTransformer: ValueProvider<ErrorTransformer> = LazyProvider {
        if (externalErrorTransformer == null) {
            ParsingErrorResult(templateContainer, parsingErrorLogger)
        } else {
            ErrorTransformer.Composite(externalErrorTransformer.get(),
                ParsingErrorResult(templateContainer, parsingErrorLogger)
            )
        }
    }
}
