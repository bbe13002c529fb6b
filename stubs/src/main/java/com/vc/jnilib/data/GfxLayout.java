/* Stand-in for the maker's closed engine (com.vc.*): a renderer layout page: its number, VAD page state and cells. */
package com.vc.jnilib.data;

public class GfxLayout {
    private final int pageNumber;
    private final int vadPageState;
    private final GfxUserCell[] cells;

    public GfxLayout(int pageNumber, int vadPageState, GfxUserCell[] cells) {
        this.pageNumber = pageNumber;
        this.vadPageState = vadPageState;
        this.cells = cells != null ? cells : new GfxUserCell[0];
    }

    public int GetPageNumber() {
        return pageNumber;
    }

    /** 0: nothing to show over the page; other values name the empty-page text. */
    public int GetVADPageState() {
        return vadPageState;
    }

    public GfxUserCell[] GetCells() {
        return cells;
    }
}
