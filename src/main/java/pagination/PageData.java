/*
 * Plain mutable holder for one page of a paged listing: a title, the current page number, the
 * total page count and a list of items, each item holding a name, label, index and order. Nothing
 * is validated, so currentPage can exceed totalPages, and items stays null until setItems is
 * called.
 */
package pagination;

import java.util.List;

public class PageData {

    private int totalPages;

    private String title;
    private int currentPage;

    private List<PageItem> items;

    public PageData() {
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<PageItem> getItems() {
        return items;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getItems.
     */
    public void setItems(List<PageItem> items) {
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }


    /**
     * Static nested type, so an item holds no reference to the PageData that lists it; index and
     * order are separate fields set independently.
     */
    public static class PageItem {
        private String name;
        private int index;
        private String label;
        private int order;


        public String getLabel() {
            return label;
        }

        public int getOrder() {
            return order;
        }


        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
        public PageItem() {
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getName() {
            return name;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
