package app.cache

import app.net.request.RequestCall

/**
 * The cache of a logged-in user's requests: the same table as LocalRequestCache, its rows keyed by
 * the account as well, so one user never reads another's answers.
 */
class UserRequestCache(private val account: String?) : LocalRequestCache() {

    override fun keyOf(requestCall: RequestCall): String = "${account ?: ""}@${requestCall.getFullUrl()}"
}
