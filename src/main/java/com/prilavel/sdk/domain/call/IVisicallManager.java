package com.prilavel.sdk.domain.call;

/**
 * Класс для обработки VisicallHandler
 */
public class IVisicallManager {

    /**
     * The default parseProtocolLink ignores the link until a subclass overrides it.
     */
    protected IVisicallManager() {
    }

    public void parseProtocolLink(String uri) {}
}
