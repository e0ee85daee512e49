package com.peltetra.Util;

import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * Resource ids by name in the app package; the same lookups as {@link ResourceUtils}.
 */
public class ResourcesUtil extends ResourceUtils {
}
