/*
 * Holds the categories listed in the answer, each with an id and a name; the list stays null when
 * the answer lacks it.
 */
package com.bridatix.common.bean;

import java.util.List;

/**
 * Answer of api/photo-album/category.
 */
public class CategoryListBean {
    private List<CategoryListDTO> categoryList;

    public List<CategoryListDTO> getCategoryList() {
        return categoryList;
    }

    public static class CategoryListDTO {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
