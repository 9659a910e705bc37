/*
 * Puts each bid's own price in place of the ${AUCTION_PRICE} macro in its markup and notice URL,
 * building a new response through copy and map with seat and bid order kept.
 */
package com.moloco.sdk.internal.ortb

import com.moloco.sdk.internal.ortb.model.BidResponse

// Matches the ${AUCTION_PRICE} macro in ad markup and notice URLs.
private val auctionPriceRegex = "\\$\\{AUCTION_PRICE\\}".toRegex()

internal fun BidResponse.substitutePrices(): BidResponse {
    return copy(
        seatBids = seatBids.map { seatBid ->
            seatBid.copy(
                bids = seatBid.bids.map { bid ->
                    val price = bid.price
                    // A null nurl stays null, while adm is always rewritten.
                    bid.copy(
                        adm = bid.adm.replacePriceMacro(price),
                        nurl = bid.nurl?.replacePriceMacro(price)
                    )
                }
            )
        }
    )
}

/**
 * A null price removes each macro; otherwise Float.toString is used, so 1.5f becomes "1.5".
 */
private fun String.replacePriceMacro(bidPrice: Float?): String {
    val bidPriceStr = bidPrice?.toString() ?: ""
    return replace(auctionPriceRegex, bidPriceStr)
}
