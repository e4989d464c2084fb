/*
 * Plain holder for one page of a paged query: the request side fills page number and size, and the
 * query side fills the total count and the rows. In the example controller page numbers start at
 * 1, so page 2 with size 10 skips 10 rows.
 */
package cn.selsalin.platform.core.mybatis;

import java.util.List;

/**
 * 分页对象：页号、每页条数由BaseController设置，总记录数和结果由子类的onPrepareQueryData填充
 */
public class Page {
	/** 页号 */
	private int pageNo;
	/** 每页条数 */
	private int pageSize;
	/** 总记录数 */
	private long totalCount;
	/** 当前页数据 */
	private List<?> result;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public List<?> getResult() {
		return result;
	}

	public void setResult(List<?> result) {
		this.result = result;
	}

}
