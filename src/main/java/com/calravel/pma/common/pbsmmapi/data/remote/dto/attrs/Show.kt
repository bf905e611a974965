/*
 * Show attributes: audience scopes, description, images, links, slug and title, all nullable and
 * fixed after construction.
 */
package com.calravel.pma.common.pbsmmapi.data.remote.dto.attrs

import com.calravel.pma.common.pbsmmapi.data.remote.dto.Image
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Link
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Scope

data class Show(
    @JvmField val audience: List<Scope>? = null,
    @JvmField val description_long: String? = null,
    @JvmField val images: List<Image>? = null,
    @JvmField val links: MutableList<Link>? = null,
    @JvmField val slug: String? = null,
    @JvmField val title: String? = null
)
