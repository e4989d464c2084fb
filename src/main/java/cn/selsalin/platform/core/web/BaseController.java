/*
 * Base controller serving POST "/query" for a paged grid. It copies the page number and page size
 * from request parameters into the Page, lets a subclass fill the Page through onPrepareQueryData,
 * then returns the total count and rows as a map. Paging is set before the hook runs, so the hook
 * sees the requested page and size.
 */
package cn.selsalin.platform.core.web;

import cn.selsalin.platform.core.mybatis.Page;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 基础-Controller类
 */
public class BaseController {

	/**
	 * 页号参数
	 */
	private static final String EASYUI_DATAGRID_PAGGNO = "page";

	/**
	 * 每页条数
	 */
	private static final String EASYUI_DATAGRID_PAGESIZE = "rows";

	/**
	 * 总记录数
	 */
	private static final String EASYUI_DATAGRID_TOTAL = "total";

	/**
	 * 查询-默认页号
	 */
	protected static final int DEFAULT_PAGENO = 1;

	/**
	 * 查询-默认每页条数
	 */
	protected static final int DEFAULT_PAGESIZE = 10;

	/**
	 * 查询
	 * 
	 * @param page
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/query", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> query(Page page, HttpServletRequest request) throws Exception {

		// 设置分页
		setPager(page, request);

		// 准备数据
		onPrepareQueryData(page, request);

		// 转换数据
		return transferTo(page);
	}

	/**
	 * 准备好数据
	 * 
	 * @param page
	 * @param request
	 * @throws Exception
	 */
	protected void onPrepareQueryData(Page page, HttpServletRequest request) throws Exception {
	}

	/**
	 * 设置Page类
	 * 
	 * @param page
	 *            分页对象
	 * @param request
	 *            请求对象
	 */
	protected void setPager(Page page, HttpServletRequest request) throws Exception {
		// 当前页号
		int pageNo = DEFAULT_PAGENO;
		try {
			// A missing or non-numeric "page" makes parseInt throw, which keeps the default 1; "3"
			// gives 3 and "abc" gives 1. No range check is made, so "0" passes through.
			pageNo = Integer.parseInt(request.getParameter(EASYUI_DATAGRID_PAGGNO));
		} catch (Exception e) {
		}

		// 每页数据量
		int pageSize = DEFAULT_PAGESIZE;
		try {
			// Same fallback for "rows": a missing or unparsable value keeps 10, and any parsed
			// number is used as is.
			pageSize = Integer.parseInt(request.getParameter(EASYUI_DATAGRID_PAGESIZE));
		} catch (Exception e) {
		}

		page.setPageNo(pageNo);
		page.setPageSize(pageSize);
	}

	/**
	 * 转换数据格式适合easyUI
	 * 
	 * @param page
	 * @return
	 * @throws Exception
	 */
	protected Map<String, Object> transferTo(Page page) throws Exception {

		Map<String, Object> result = new HashMap<String, Object>();
		// Only the total and the row list go into the response; the paging values are not echoed
		// back.
		result.put(EASYUI_DATAGRID_TOTAL, page.getTotalCount());
		result.put("rows", page.getResult());

		return result;
	}

}
