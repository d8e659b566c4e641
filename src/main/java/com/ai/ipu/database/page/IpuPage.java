/*
 * Copies one page of rows from a PageHelper Page into a plain list. It also stores the page
 * number, page size, total row count and page count, all taken once at construction. For example,
 * five rows shown as page 2 with 2 rows per page hold ids 3 and 4, with total 5 and 3 pages.
 */
package com.ai.ipu.database.page;

import com.github.pagehelper.Page;

import java.util.ArrayList;

/**
 * 分页查询结果：当前页的记录及分页信息
 *
 */
public class IpuPage<E> extends ArrayList<E> {
	private static final long serialVersionUID = 1L;

	private final int pageNum;
	private final int pageSize;
	private final long total;
	private final int pages;

	public IpuPage(Page<E> page) {
		super(page);
		this.pageNum = page.getPageNum();
		this.pageSize = page.getPageSize();
		this.total = page.getTotal();
		this.pages = page.getPages();
	}

	public int getPageNum() {
		return pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public long getTotal() {
		return total;
	}

	public int getPages() {
		return pages;
	}
}
