/*
 * Builds and reads spreadsheets for bulk admin edits of four things: products in a category,
 * products in a product segment, customers in a customer segment, and product fields themselves.
 * Each download writes two header rows from an ordered header map, a column key and then a
 * localized label. It then writes one body row per record from sheet row index 2, with mode "N" in
 * the first column, so the file can be edited and uploaded again. Each upload opens a chat message
 * for the admin, applies each body row's mode letter, collects row errors in an
 * ExcelUploadResultDTO, posts progress every hundredth row, and rewrites the chat message with the
 * totals and error details in its finally block. The public async methods run the protected worker
 * on the "blThreadPoolExcelTaskExecutor" pool and wrap its result in a future that is already
 * complete.
 */
package org.dalnovan.admin.server.service;

import io.lanrara.common.chat.domain.ChatMessage;
import io.lanrara.common.chat.service.ChatRoomService;
import io.lanrara.common.chat.service.ChatService;
import io.lanrara.common.chat.service.dto.ChatInputForm;
import io.lanrara.common.chat.service.dto.ChatOperationResultDTO;
import io.lanrara.common.presentation.client.MaskingType;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.catalog.domain.ProductSegmentProductXref;
import io.lanrara.core.catalog.service.ProductSegmentService;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.domain.CustomerSegmentCustomerXref;
import io.lanrara.crm.segment.service.CustomerSegmentService;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.common.util.TransactionUtils;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryProductXref;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.web.multipart.MultipartFile;

@Service("rcmAdminExcelService")
public class AdminExcelServiceImpl implements AdminExcelService {

	private static final Logger log = LoggerFactory.getLogger(AdminExcelServiceImpl.class);
	/**
	 * Catalog access shared by several flows: category xrefs, SKU lookup by model, product lookup
	 * by id, and product and category saves.
	 */
	@Resource(name = "blCatalogService")
	protected CatalogService catalogService;
	
	/**
	 * Supplies the product segment, its existing product xrefs, new xref instances, and the batch
	 * removal by product id.
	 */
	@Resource(name = "rcmProductSegmentService")
	protected ProductSegmentService productSegmentService;
	
	/**
	 * Supplies the customer segment, its existing customer xrefs, new xref instances, and the
	 * batch removal by customer id.
	 */
	@Resource(name = "rcmCustomerSegmentService")
	protected CustomerSegmentService customerSegmentService;
	
	/**
	 * Resolves the username column of a customer upload; a null result becomes a "not founded"
	 * error on that row.
	 */
	@Resource(name = "blCustomerService")
	protected CustomerService customerService;
	
	/**
	 * Opens the chat room whose message carries upload progress and the final summary back to the
	 * admin who started the upload.
	 */
	@Resource(name="rcmAdminChatRoomService")
	protected ChatRoomService chatRoomService;
	
	@Resource(name = "blAdminSecurityRemoteService")
	protected SecurityVerifier adminRemoteSecurityService;
	
	/**
	 * Used only by the product upload, which opens one REQUIRES_NEW transaction per sheet row.
	 */
	@Resource(name="rcmTransactionManager")
	protected PlatformTransactionManager transactionManager;
	
	/**
	 * Reads and overwrites the single status message created per upload; progress updates and the
	 * final summary both replace its text instead of appending.
	 */
	@Resource(name="rcmChatService")
	protected ChatService chatService;
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//   Category & Product Excel 관련 
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	
	@Override
	@Async("blThreadPoolExcelTaskExecutor")
	public ListenableFuture<Workbook> asyncDownloadCategoryProductExcel(final Workbook wb, Long categoryId, String sectionKey) {
		// The workbook is fully built before the future is created; AsyncResult only carries the
		// finished instance back through the async proxy's future.
		Workbook future = this.downloadCategoryProductExcel(wb, categoryId, sectionKey);
		return new AsyncResult<Workbook>(future);
	}
	
	/**
	 * Adds a sheet named after sectionKey to the caller's workbook and fills it in place; the
	 * returned workbook is the instance passed in. POI rejects a sheet name the workbook already
	 * has. The header rows must come first because the body starts at row index 2.
	 */
	protected Workbook downloadCategoryProductExcel(final Workbook wb, Long categoryId, String sectionKey) {
		Map<String, CellStyle> styles = this.createStyles(wb);
		Sheet productSheet = wb.createSheet(sectionKey);
		
		this.generateCategoryProductHeaderField(styles, productSheet);
		this.generateCategoryProductBody(styles, productSheet, categoryId);
		
		return wb;

	}
	
	/**
	 * Writes row 0 from the map keys and row 1 from the map values, resolving each non-blank value
	 * through BLCMessageUtils.getMessage. Both loops walk the same LinkedHashMap, so a key and its
	 * label land in the same column. For example, MODEL goes to cell (0,1) and the resolved text
	 * of ProductImpl_Product_Model goes to cell (1,1).
	 */
	protected Sheet generateCategoryProductHeaderField(Map<String, CellStyle> styles, Sheet productSheet) {
		Row productRow = productSheet.createRow(0);
		CellStyle headerStyle = styles.get("header");
		
		Map<String, String> productHeaderFieldMap = this.getCategoryProductHeaderFieldMap();
		
		int headerInt = 0;
		
		for (Map.Entry<String, String> headerValue : productHeaderFieldMap.entrySet()) {
			Cell productCell = productRow.createCell(headerInt);
			productCell.setCellStyle(headerStyle);
			productCell.setCellValue(headerValue.getKey());
			headerInt++;
		}
		
		// The second header row holds the labels and reuses the key order of the first loop.
		productRow = productSheet.createRow(1);
		int fieldInt = 0;
		
		for (Map.Entry<String, String> headerValue : productHeaderFieldMap.entrySet()) {
			String fieldValue = headerValue.getValue();
			// Blank labels are written unchanged; only non-blank values are looked up as message
			// keys.
			if (StringUtils.isNotBlank(fieldValue)) {
				fieldValue = BLCMessageUtils.getMessage(fieldValue);
			}
			
			Cell productCell = productRow.createCell(fieldInt);
			productCell.setCellStyle(headerStyle);
			productCell.setCellValue(fieldValue);
			fieldInt++;
		}
		return productSheet;
	}

	/**
	 * Writes one row per category xref, in the order getAllProductXrefs returns them. The columns
	 * match the header map: mode, default SKU model, default SKU name and display order. A null
	 * list gives an empty body through emptyIfNull.
	 */
	protected Sheet generateCategoryProductBody(Map<String, CellStyle> styles,  Sheet productSheet, Long categoryId) {
		
		int productSheetRow = 2;
		List<CategoryProductXref> xrefs = catalogService.getAllProductXrefs(categoryId);
		int productRowCell;
		
		for(CategoryProductXref xref : CollectionUtils.emptyIfNull(xrefs)) {
			Row productRow = productSheet.createRow(productSheetRow);
			productRowCell = 0;
			
			// Every exported row starts in mode N, so uploading an untouched file changes no
			// mapping.
			String mode = "N";
			Cell productCell = productRow.createCell(productRowCell);
			productCell.setCellValue(mode);
			productRowCell++;
			
			String model = xref.getProduct().getDefaultSku().getModel();
			productCell = productRow.createCell(productRowCell);
			// Blank or null text becomes an empty string, so each of the four columns always gets
			// a cell.
			productCell.setCellValue(StringUtils.isNotBlank(model) ? model : "");
			productRowCell++;
			
			String name = xref.getProduct().getDefaultSku().getName();
			productCell = productRow.createCell(productRowCell);
			productCell.setCellValue(StringUtils.isNotBlank(name) ? name : "");
			productRowCell++;
			
			BigDecimal displayOrder = xref.getDisplayOrder();
			productCell = productRow.createCell(productRowCell);
			// The display order is written as BigDecimal text, for example "100", which the upload
			// parses back with new BigDecimal.
			productCell.setCellValue(displayOrder != null ? displayOrder.toString() : "");
			productRowCell++;
			
			productSheetRow++;
		}
		
		return productSheet;
	}
	
	/**
	 * Only a "currency" style is registered: right aligned with the #,##0 format, so a numeric
	 * 12345 shows as 12,345. Callers fetch styles from the returned map by key.
	 */
	protected Map<String, CellStyle> createStyles(Workbook wb){
		Map<String, CellStyle> styles = new HashMap<String, CellStyle>();
		
		DataFormat fmt = wb.createDataFormat();
		CellStyle currencyStyle = wb.createCellStyle();
		currencyStyle.setAlignment(HorizontalAlignment.RIGHT);
		currencyStyle.setDataFormat(fmt.getFormat("#,##0"));
		styles.put("currency", currencyStyle);
		
		return styles;
	}
	
	/**
	 * Column layout shared by the category download and the category upload. Insertion order fixes
	 * the column index: MODE 0, MODEL 1, NAME 2, DISPLAY_ORDER 3. The upload reads cells at those
	 * same indexes. The MODE value is literal hint text listing the accepted mode letters, and the
	 * other values are message keys.
	 */
	protected static Map<String, String> CATEGORY_PRODUCT_HEADER_FIELD_MAP= Collections.unmodifiableMap(new LinkedHashMap<String, String>() {
		private static final long serialVersionUID = 1L;
		{
			put("MODE", "추가:A or a, 삭제:D or d, 없음:N or n");
			put("MODEL", "ProductImpl_Product_Model");
			put("NAME", "SkuImpl_Sku_Name");
			put("DISPLAY_ORDER", "CategoryProductXrefImpl_displayOrder");
		}
	});
	
	/**
	 * Returns the shared unmodifiable map itself; the header writer goes through this getter, not
	 * the field.
	 */
	public Map<String, String> getCategoryProductHeaderFieldMap() {
		return CATEGORY_PRODUCT_HEADER_FIELD_MAP;
	}
	
	@Override
	@Async("blThreadPoolExcelTaskExecutor")
	public ListenableFuture<ExcelUploadResultDTO> asyncUploadCategoryProductExcel(MultipartFile productFile, Map<String, Object> parameters, String sectionKey, AdminUser adminUser) {
		// Same wrapping as the downloads: the upload finishes before the completed future is
		// returned.
		ExcelUploadResultDTO result = this.uploadCategoryProductExcel(productFile, parameters, sectionKey, adminUser);
		return new AsyncResult<ExcelUploadResultDTO>(result);
	}
	
	/**
	 * Applies an edited category sheet. An A row queues a new xref, a D row queues the product for
	 * removal, an N row does nothing, and any other letter is a row error. Additions go into the
	 * in-memory xref list, which is saved on the category once after the loop; removals then run
	 * as one batch of distinct product ids. Row errors never stop the loop. A failure outside it,
	 * such as an unreadable file or a bad parameter, is recorded against row 0 with empty raw
	 * data.
	 */
	protected ExcelUploadResultDTO uploadCategoryProductExcel(MultipartFile productFile, Map<String, Object> parameters, String sectionKey, AdminUser adminUser) {
		ExcelUploadResultDTO result = new ExcelUploadResultDTO();
		
		// Created before the try so the finally block has a message id for the summary; a failure
		// here propagates to the caller with no result.
		ChatOperationResultDTO chat = this.createUploadExcelMessage(sectionKey, adminUser);
		
		try {
			ExcelSheetHandler excelSheetHandler = ExcelSheetHandler.readExcel(productFile);
			List<List<String>> excelData = excelSheetHandler.getBody();
			
			// The total counts every body row returned by the sheet reader, including rows that
			// later fail or are skipped with N.
			result.withTotalCount(excelData.size());
			log.info("Category product excel upload total count is " + excelData.size());
			
			// Starts at 3 so the first body row is reported as sheet row 3, the row after the two
			// header rows in 1-based numbering.
			int bodyIndex = 3;
			int successCount = 0;
			String sheetName = sectionKey;
			
			// The caller must put a Long under "categoryId"; any other type fails the cast and the
			// upload ends with a row-0 error.
			Long categoryId = (Long) parameters.get("categoryId");
			Category category = catalogService.findCategoryById(categoryId);
			// This same list is extended with new xrefs and later passed to setAllProductXrefs, so
			// existing mappings stay in it.
			List<CategoryProductXref> xrefs = catalogService.getAllProductXrefs(categoryId);

			// A set, so a product listed with D several times is passed to the removal once.
			Set<Long> deleteProductIds = new HashSet<Long>();
			
			for(List<String> row : excelData) {
				
				// Rows must have at least four cells. These reads sit outside the per-row try, so
				// a shorter row ends the loop through the outer catch before the category is
				// saved.
				String mode = row.get(0);
				String model = row.get(1);
				String name = row.get(2);
				String displayOrder = row.get(3);
				
				try {
					if(StringUtils.isNotBlank(mode) && StringUtils.isNotBlank(model)) {
						// Upper-casing lets "a" and "A" act alike, as the header hint lists.
						String upperCaseMode = StringUtils.upperCase(mode);
						// Products are found through the SKU model in the sheet; the affected
						// product is that SKU's default product.
						Sku sku = catalogService.findSkuByModel(model);
						Product product = sku.getDefaultProduct();
						
						if(product != null) {
							if(StringUtils.equals(upperCaseMode, "A")){
								CategoryProductXref newXref = catalogService.createCategoryProductXref();
								newXref.setCategory(category);
								newXref.setProduct(product);
								// A blank display order defaults to 100, and "5" gives 5.
								// Non-numeric text throws NumberFormatException, which the catch
								// below records against this row.
								newXref.setDisplayOrder(StringUtils.isNotBlank(displayOrder) ? new BigDecimal(displayOrder) : new BigDecimal(100));
								// Duplicate detection depends on the xref type's equals; when it
								// reports a match the row becomes an error and nothing is added.
								if(!xrefs.contains(newXref)) {
									xrefs.add(newXref);
									successCount++;
								} else {
									result.addError(sheetName, bodyIndex, "Product is already mapped", model);
								}
							} else if (StringUtils.equals(upperCaseMode, "D")) {
								// Only the id is kept; the actual removal waits until the category
								// has been saved.
								deleteProductIds.add(product.getId());
								successCount++;
							} else if (StringUtils.equals(upperCaseMode, "N")) {
								// 없음 모드는 변경하지 않습니다.
							} else {
								result.addError(sheetName, bodyIndex, "Mode must be selected in 'A' or 'D'", model);
							}
						} else {
							result.addError(sheetName, bodyIndex, "Product is not founded", model);
						}
					} else {
						result.addError(sheetName, bodyIndex, "There must be both mode and model ", model);
					}
				} catch(Exception e) {
					// Any exception from a lookup, parse or setter is recorded with this row's
					// number and model, and the loop moves on.
					result.addError(sheetName, bodyIndex, e.getMessage(), model);
				}
				// Progress is posted when the counter is a multiple of 100. The 98th body row
				// carries bodyIndex 100, so the message reads "100/N". A file with fewer than 98
				// rows posts no progress before the summary.
				if(bodyIndex % 100 == 0) {
					updateUploadExcelMessage(chat.getMessage().getChatMessageId(), "Category product excel upload total count is " + bodyIndex + "/" + excelData.size());
				}
				bodyIndex++;

			}
			
			// The category is saved even when every row failed; the list then holds only the
			// mappings that were loaded.
			category.setAllProductXrefs(xrefs);
			catalogService.saveCategory(category);

			// Runs after the save, so for a product marked both A and D in one file, the removal
			// call comes after its new xref was saved.
			if(CollectionUtils.isNotEmpty(deleteProductIds)) {
				catalogService.removeCategoryProducts(categoryId, new ArrayList<Long>(deleteProductIds));
			}
		} catch (IOException e) {
			// Each of the three catch branches records the exception message against row 0 with
			// empty raw data.
			e.printStackTrace();
			result.addError(sectionKey, 0, e.getMessage(), "");
		} catch (InvalidFormatException e) {
			e.printStackTrace();
			result.addError(sectionKey, 0, e.getMessage(), "");
		} catch (Exception e)  {
			e.printStackTrace();
			result.addError(sectionKey, 0, e.getMessage(), "");
		} finally {
			// Runs on success and failure alike, replacing the in-progress text with the final
			// counts and error list.
			this.saveUploadExcelMessage(chat.getMessage().getChatMessageId(), result);
		}
		
		return result;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//   Product Segment & Product Excel 관련 
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	
	@Override
	@Async("blThreadPoolExcelTaskExecutor")
	public ListenableFuture<Workbook> asyncDownloadSegmentProductExcel(final Workbook wb, Long productSegmentId, String sectionKey) {
		Workbook future = this.downloadSegmentProductExcel(wb, productSegmentId, sectionKey);
		return new AsyncResult<Workbook>(future);
	}

	/**
	 * Same layout as the category download, but sourced from a product segment and using the xref
	 * priority as the fourth column.
	 */
	protected Workbook downloadSegmentProductExcel(final Workbook wb, Long productSegmentId, String sectionKey) {
		Map<String, CellStyle> styles = this.createStyles(wb);
		Sheet productSheet = wb.createSheet(sectionKey);
		
		this.generateSegmentProductHeaderField(styles, productSheet);
		this.generateSegmentProductBody(styles, productSheet, productSegmentId);
		
		return wb;

	}
	
	/**
	 * Same two-row header as the category writer, driven by the segment map.
	 */
	protected Sheet generateSegmentProductHeaderField(Map<String, CellStyle> styles, Sheet productSheet) {
			Row productRow = productSheet.createRow(0);
			CellStyle headerStyle = styles.get("header");
			
			Map<String, String> productHeaderFieldMap = this.getSegmentProductHeaderFieldMap();
			
			int headerInt = 0;
			
			for (Map.Entry<String, String> headerValue : productHeaderFieldMap.entrySet()) {
				Cell productCell = productRow.createCell(headerInt);
				productCell.setCellStyle(headerStyle);
				productCell.setCellValue(headerValue.getKey());
				headerInt++;
			}
			
			productRow = productSheet.createRow(1);
			int fieldInt = 0;
			
			for (Map.Entry<String, String> headerValue : productHeaderFieldMap.entrySet()) {
				String fieldValue = headerValue.getValue();
				if (StringUtils.isNotBlank(fieldValue)) {
					fieldValue = BLCMessageUtils.getMessage(fieldValue);
				}
				
				Cell productCell = productRow.createCell(fieldInt);
				productCell.setCellStyle(headerStyle);
				productCell.setCellValue(fieldValue);
				fieldInt++;
			}
			return productSheet;
	}

	/**
	 * The columns are mode, default SKU model, default SKU name and priority. The header key for
	 * the last column stays DISPLAY_ORDER, so both sheet types share a shape.
	 */
	protected Sheet generateSegmentProductBody(Map<String, CellStyle> styles,  Sheet productSheet, Long productSegmentId) {
		
		int productSheetRow = 2;
		List<ProductSegmentProductXref> xrefs = productSegmentService.getProductSegmentProductXrefs(productSegmentId);
		int productRowCell;
		
		for(ProductSegmentProductXref xref : CollectionUtils.emptyIfNull(xrefs)) {
			Row productRow = productSheet.createRow(productSheetRow);
			productRowCell = 0;
			
			String mode = "N";
			Cell productCell = productRow.createCell(productRowCell);
			productCell.setCellValue(mode);
			productRowCell++;
			
			String model = xref.getProduct().getDefaultSku().getModel();
			productCell = productRow.createCell(productRowCell);
			productCell.setCellValue(StringUtils.isNotBlank(model) ? model : "");
			productRowCell++;
			
			String name = xref.getProduct().getDefaultSku().getName();
			productCell = productRow.createCell(productRowCell);
			productCell.setCellValue(StringUtils.isNotBlank(name) ? name : "");
			productRowCell++;
			
			BigDecimal displayOrder = xref.getPriority();
			productCell = productRow.createCell(productRowCell);
			productCell.setCellValue(displayOrder != null ? displayOrder.toString() : "");
			productRowCell++;
			
			productSheetRow++;
		}
		
		return productSheet;
	}
	
	@Override
	@Async("blThreadPoolExcelTaskExecutor")
	public ListenableFuture<ExcelUploadResultDTO> asyncUploadSegmentProductExcel(MultipartFile productFile, Map<String, Object> parameters, String sectionKey, AdminUser adminUser) {
		ExcelUploadResultDTO result = this.uploadSegmentProductExcel(productFile, parameters, sectionKey, adminUser);
		return new AsyncResult<ExcelUploadResultDTO>(result);
	}
	
	/**
	 * Mirrors the category upload for a product segment. An A row appends a
	 * ProductSegmentProductXref with the parsed priority, or 100 when blank, and a D row collects
	 * the product id. After the loop the segment is saved with the extended list, and the
	 * collected ids are removed in one call. Errors are handled as in the category flow: per row
	 * inside the loop, against row 0 outside it.
	 */
	protected ExcelUploadResultDTO uploadSegmentProductExcel(MultipartFile productFile, Map<String, Object> parameters, String sectionKey, AdminUser adminUser) {
		ExcelUploadResultDTO result = new ExcelUploadResultDTO();
		
		ChatOperationResultDTO chat = this.createUploadExcelMessage(sectionKey, adminUser);
		
		try {
			ExcelSheetHandler excelSheetHandler = ExcelSheetHandler.readExcel(productFile);
			List<List<String>> excelData = excelSheetHandler.getBody();

			String sheetName = sectionKey;
			int bodyIndex = 3;
			
			result.withTotalCount(excelData.size());
			log.info("Product segment excel upload total count is " + excelData.size());
			
			// The caller must supply a Long under "productSegmentId"; anything else ends the
			// upload in the outer catch.
			Long productSegmentId = (Long) parameters.get("productSegmentId");
			ProductSegment productSegment = productSegmentService.findProductSegmentById(productSegmentId);
			List<ProductSegmentProductXref> xrefs = productSegmentService.getProductSegmentProductXrefs(productSegmentId);
			Set<Long> deleteProductIds = new HashSet<Long>();
			
			for(List<String> row : excelData) {
				
				// At least four cells are needed per row, because these reads sit outside the
				// per-row try.
				String mode = row.get(0);
				String model = row.get(1);
				String name = row.get(2);
				String displayOrder = row.get(3);
				
				try {
					if(StringUtils.isNotBlank(mode) && StringUtils.isNotBlank(model)) {
						String upperCaseMode = StringUtils.upperCase(mode);
						Sku sku = catalogService.findSkuByModel(model);
						Product product = sku.getDefaultProduct();
						
						if(product != null) {
							if(StringUtils.equals(upperCaseMode, "A")){
								ProductSegmentProductXref newXref = productSegmentService.createProductSegmentProductXref();
								newXref.setProduct(product);
								newXref.setProductSegment(productSegment);
								// Blank priority becomes 100, and unparsable text becomes a row
								// error through NumberFormatException.
								newXref.setPriority(StringUtils.isNotBlank(displayOrder) ? new BigDecimal(displayOrder) : new BigDecimal(100));
								// Whether a product is already mapped is decided by the xref
								// type's equals against the loaded list.
								if(!xrefs.contains(newXref)) {
									xrefs.add(newXref);
								} else {
									result.addError(sheetName, bodyIndex, "Product is already mapped", model);
								}
							} else if (StringUtils.equals(upperCaseMode, "D")) {
								deleteProductIds.add(product.getId());
							} else if (StringUtils.equals(upperCaseMode, "N")) {
								// 없음 모드는 변경하지 않습니다.
							} else {
								result.addError(sheetName, bodyIndex, "Mode must be selected in 'A' or 'D'", model);
							}
						} else {
							result.addError(sheetName, bodyIndex, "Product is not founded", model);
						}
					} else {
						result.addError(sheetName, bodyIndex, "There must be both mode and model ", model);
					}
				} catch(Exception e) {
					result.addError(sheetName, bodyIndex, e.getMessage(), model);
				}
				// Progress is posted at counter values 100, 200 and so on, the same rhythm as the
				// category upload.
				if(bodyIndex % 100 == 0) {
					updateUploadExcelMessage(chat.getMessage().getChatMessageId(), "Segment product excel upload total count is " + bodyIndex + "/" + excelData.size());
				}
				bodyIndex++;
			}
			
			// The save comes before the removal, as in the category flow.
			productSegment.setProductSegmentProductXrefs(xrefs);
			productSegmentService.save(productSegment);
			if(CollectionUtils.isNotEmpty(deleteProductIds)) {
				productSegmentService.removeProductSegmentProducts(productSegmentId, new ArrayList<Long>(deleteProductIds));
			}
				
		} catch (IOException e) {
			e.printStackTrace();
			result.addError(sectionKey, 0, e.getMessage(), "");
		} catch (InvalidFormatException e) {
			e.printStackTrace();
			result.addError(sectionKey, 0, e.getMessage(), "");
		} catch (Exception e)  {
			e.printStackTrace();
			result.addError(sectionKey, 0, e.getMessage(), "");
		} finally {
			this.saveUploadExcelMessage(chat.getMessage().getChatMessageId(), result);
		}
		
		return result;
	}
	
	/**
	 * Column layout for product segment sheets; it has the same keys as the category map, and only
	 * the last label key differs.
	 */
	protected static Map<String, String> SEGMENT_PRODUCT_HEADER_FIELD_MAP= Collections.unmodifiableMap(new LinkedHashMap<String, String>() {
		private static final long serialVersionUID = 1L;
		{
			put("MODE", "추가:A or a, 삭제:D or d, 없음:N or n");
			put("MODEL", "ProductImpl_Product_Model");
			put("NAME", "SkuImpl_Sku_Name");
			put("DISPLAY_ORDER", "Display_Priority");
		}
	});
	
	public Map<String, String> getSegmentProductHeaderFieldMap() {
		return SEGMENT_PRODUCT_HEADER_FIELD_MAP;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//   Customer Segment & Customer Excel 관련 
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	
	@Override
	@Async("blThreadPoolExcelTaskExecutor")
	public ListenableFuture<Workbook> asyncDownloadSegmentCustomerExcel(final Workbook wb, Long customerSegmentId, String sectionKey) {
		Workbook future = this.downloadSegmentCustomerExcel(wb, customerSegmentId, sectionKey);
		return new AsyncResult<Workbook>(future);
	}
	
	/**
	 * Builds a customer sheet named after sectionKey in the caller's workbook, with headers first
	 * and then one row per segment member.
	 */
	protected Workbook downloadSegmentCustomerExcel(final Workbook wb, Long customerSegmentId, String sectionKey) {
		Map<String, CellStyle> styles = this.createStyles(wb);
		Sheet customerSheet = wb.createSheet(sectionKey);
		
		this.generateSegmentCustomerHeaderField(styles, customerSheet);
		this.generateSegmentCustomerBody(styles, customerSheet, customerSegmentId);
		
		return wb;

	}
	
	/**
	 * Same two-row header as the other writers, driven by the customer map with five columns.
	 */
	protected Sheet generateSegmentCustomerHeaderField(Map<String, CellStyle> styles, Sheet customerSheet) {
			Row customerRow = customerSheet.createRow(0);
			CellStyle headerStyle = styles.get("header");
			
			Map<String, String> customerHeaderFieldMap = this.getSegmentCustomerHeaderFieldMap();
			
			int headerInt = 0;
			
			for (Map.Entry<String, String> headerValue : customerHeaderFieldMap.entrySet()) {
				Cell customerCell = customerRow.createCell(headerInt);
				customerCell.setCellStyle(headerStyle);
				customerCell.setCellValue(headerValue.getKey());
				headerInt++;
			}
			
			customerRow = customerSheet.createRow(1);
			int fieldInt = 0;
			
			for (Map.Entry<String, String> headerValue : customerHeaderFieldMap.entrySet()) {
				String fieldValue = headerValue.getValue();
				if (StringUtils.isNotBlank(fieldValue)) {
					fieldValue = BLCMessageUtils.getMessage(fieldValue);
				}
				
				Cell productCell = customerRow.createCell(fieldInt);
				productCell.setCellStyle(headerStyle);
				productCell.setCellValue(fieldValue);
				fieldInt++;
			}
			return customerSheet;
	}
	
	/**
	 * The columns are mode, username, then full name, e-mail and phone. Each personal field goes
	 * through MaskingType.getMaskingResult with its own type and count argument, so the file holds
	 * the masked form and not the stored value. A null xref list gives an empty body.
	 */
	protected Sheet generateSegmentCustomerBody(Map<String, CellStyle> styles,  Sheet customerSheet, Long customerSegmentId) {
		
		int customerSheetRow = 2;
		List<CustomerSegmentCustomerXref> xrefs = customerSegmentService.getCustomerSegmentCustomerXrefs(customerSegmentId);
		int customerRowCell;
		
		for(CustomerSegmentCustomerXref xref : CollectionUtils.emptyIfNull(xrefs)) {
			Row customerRow = customerSheet.createRow(customerSheetRow);
			customerRowCell = 0;
			
			String mode = "N";
			Cell customerCell = customerRow.createCell(customerRowCell);
			customerCell.setCellValue(mode);
			customerRowCell++;
			
			// Username is written unmasked; the upload matches customers by this column.
			String username = xref.getCustomer().getUsername();
			customerCell = customerRow.createCell(customerRowCell);
			customerCell.setCellValue(StringUtils.isNotBlank(username) ? username : "");
			customerRowCell++;
			
			String name = xref.getCustomer().getFullName();
			customerCell = customerRow.createCell(customerRowCell);
			customerCell.setCellValue(StringUtils.isNotBlank(name) ? MaskingType.getMaskingResult(name, MaskingType.FULL_NAME, 1) : "");
			customerRowCell++;
			
			String emailAddress = xref.getCustomer().getEmailAddress();
			customerCell = customerRow.createCell(customerRowCell);
			customerCell.setCellValue(StringUtils.isNotBlank(emailAddress) ? MaskingType.getMaskingResult(emailAddress, MaskingType.EMAIL, 2) : "");
			customerRowCell++;
			
			String phoneNumber = xref.getCustomer().getPhoneNumber();
			customerCell = customerRow.createCell(customerRowCell);
			customerCell.setCellValue(StringUtils.isNotBlank(phoneNumber) ? MaskingType.getMaskingResult(phoneNumber, MaskingType.BEFORE_RIGHT, 4) : "");
			customerRowCell++;
			
			customerSheetRow++;
		}
		
		return customerSheet;
	}
	
	@Override
	@Async("blThreadPoolExcelTaskExecutor")
	public ListenableFuture<ExcelUploadResultDTO> asyncUploadSegmentCustomerExcel(MultipartFile customerFile, Map<String, Object> parameters, String sectionKey, AdminUser adminUser) {
		ExcelUploadResultDTO result = this.uploadSegmentCustomerExcel(customerFile, parameters, sectionKey, adminUser);
		return new AsyncResult<ExcelUploadResultDTO>(result);
	}
	
	/**
	 * Customers are matched by username, and only the mode and username cells decide the change.
	 * An A row adds a CustomerSegmentCustomerXref with no ordering value, and a D row collects the
	 * customer id. The ids are removed after the segment save, in one call.
	 */
	protected ExcelUploadResultDTO uploadSegmentCustomerExcel(MultipartFile customerFile, Map<String, Object> parameters, String sectionKey, AdminUser adminUser) {
		ExcelUploadResultDTO result = new ExcelUploadResultDTO();
		
		ChatOperationResultDTO chat = this.createUploadExcelMessage(sectionKey, adminUser);
		
		try {
			ExcelSheetHandler excelSheetHandler = ExcelSheetHandler.readExcel(customerFile);
			List<List<String>> excelData = excelSheetHandler.getBody();

			String sheetName = sectionKey;
			int bodyIndex = 3;
			
			result.withTotalCount(excelData.size());
			log.info("Product excel upload total count is " + excelData.size());
			
			// The caller must supply a Long under "customerSegmentId".
			Long customerSegmentId = (Long) parameters.get("customerSegmentId");
			CustomerSegment customerSegment = customerSegmentService.findCustomerSegmentById(customerSegmentId);
			List<CustomerSegmentCustomerXref> xrefs = customerSegmentService.getCustomerSegmentCustomerXrefs(customerSegmentId);
			Set<Long> deleteCustomerIds = new HashSet<Long>();
			
			for(List<String> row : excelData) {
				
				// Five cells are read by index outside the per-row try, so each row needs at least
				// five.
				String mode = row.get(0);
				String username = row.get(1);
				String name = row.get(2);
				String emailAddress = row.get(3);
				String phoneNumber = row.get(4);
				
				try {
					if(StringUtils.isNotBlank(mode) && StringUtils.isNotBlank(username)) {
						String upperCaseMode = StringUtils.upperCase(mode);
						// A null customer is reported as "not founded"; an exception from the
						// lookup itself is recorded as a row error.
						Customer customer = customerService.readCustomerByUsername(username);
						
						if(customer != null) {
							if(StringUtils.equals(upperCaseMode, "A")){
								CustomerSegmentCustomerXref newXref = customerSegmentService.createCustomerSegmentCustomerXref();
								newXref.setCustomer(customer);
								newXref.setCustomerSegment(customerSegment);
								// Duplicate detection depends on the xref type's equals against
								// the loaded list.
								if(!xrefs.contains(newXref)) {
									xrefs.add(newXref);
								} else {
									result.addError(sheetName, bodyIndex, "Customer is already mapped", username);
								}
							} else if (StringUtils.equals(upperCaseMode, "D")) {
								deleteCustomerIds.add(customer.getId());
							} else if (StringUtils.equals(upperCaseMode, "N")) {
								// 없음 모드는 변경하지 않습니다.
							} else {
								result.addError(sheetName, bodyIndex, "Mode must be selected in 'A' or 'D'", username);
							}
						} else {
							result.addError(sheetName, bodyIndex, "Customer is not founded", username);
						}
					} else {
						result.addError(sheetName, bodyIndex, "There must be both mode and username ", username);
					}
				} catch(Exception e) {
					result.addError(sheetName, bodyIndex, e.getMessage(), username);
				}
				// Progress is posted at counter values 100, 200 and so on.
				if(bodyIndex % 100 == 0) {
					updateUploadExcelMessage(chat.getMessage().getChatMessageId(), "Segment customer excel upload total count is " + bodyIndex + "/" + excelData.size());
				}
				bodyIndex++;
			}
			
			// The save comes before the removal, so the removal sees the segment with any new
			// members already saved.
			customerSegment.setCustomerSegmentCustomerXrefs(xrefs);
			customerSegmentService.save(customerSegment);
			if(CollectionUtils.isNotEmpty(deleteCustomerIds)) {
				customerSegmentService.removeCustomerSegmentCustomers(customerSegmentId, new ArrayList<Long>(deleteCustomerIds));
			}
		} catch (IOException e) {
			e.printStackTrace();
			result.addError(sectionKey, 0, e.getMessage(), "");
		} catch (InvalidFormatException e) {
			e.printStackTrace();
			result.addError(sectionKey, 0, e.getMessage(), "");
		} catch (Exception e)  {
			e.printStackTrace();
			result.addError(sectionKey, 0, e.getMessage(), "");
		} finally {
			this.saveUploadExcelMessage(chat.getMessage().getChatMessageId(), result);
		}
		
		return result;
	}
	
	/**
	 * Column layout for customer sheets: key order gives the indexes 0-4 that the upload reads.
	 */
	protected static Map<String, String> SEGMENT_CUSTOMER_HEADER_FIELD_MAP= Collections.unmodifiableMap(new LinkedHashMap<String, String>() {
		private static final long serialVersionUID = 1L;
		{
			put("MODE", "추가:A or a, 삭제:D or d, 없음:N or n");
			put("USER_NAME", "CustomerImpl_UserName");
			put("NAME", "CustomerImpl_First_Name");
			put("EMAIL_ADDRESS", "CustomerImpl_Email_Address");
			put("PHONE_NUMBER", "CustomerImpl_Customer_PhoneNumber");
		}
	});
	
	public Map<String, String> getSegmentCustomerHeaderFieldMap() {
		return SEGMENT_CUSTOMER_HEADER_FIELD_MAP;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//   Product Excel 관련 
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	@Override
	@Async("blThreadPoolExcelTaskExecutor")
	public ListenableFuture<Workbook> asyncDownloadProductExcel(final Workbook wb, List<String> targetIds, String sectionKey) {
		// Exports the products whose ids are given as strings.
		Workbook future = this.downloadProductExcel(wb, targetIds, sectionKey);
		return new AsyncResult<Workbook>(future);
	}
	
	@Override
	@Async("blThreadPoolExcelTaskExecutor")
	public ListenableFuture<Workbook> asyncDownloadSampleProductExcel(final Workbook wb, String sectionKey) {
		// A null target list makes downloadProductExcel write only the two header rows, giving an
		// empty template.
		Workbook future = this.downloadProductExcel(wb, null, sectionKey);
		return new AsyncResult<Workbook>(future);
	}
	
	/**
	 * Target ids arrive as strings and are parsed with Long.valueOf; a non-numeric id throws
	 * NumberFormatException out of this method. With no targets the body step is skipped.
	 */
	protected Workbook downloadProductExcel(final Workbook wb, List<String> targetIds, String sectionKey) {
		Map<String, CellStyle> styles = this.createStyles(wb);
		Sheet productSheet = wb.createSheet(sectionKey);
		
		this.generateProductHeaderField(styles, productSheet);
		if(CollectionUtils.isNotEmpty(targetIds)) {
			List<Long> productIds = targetIds.stream().map(Long::valueOf).collect(Collectors.toList());
			this.generateProductBody(styles, productSheet, productIds);
		}
		
		return wb;

	}
	
	/**
	 * Same two-row header as the other writers, driven by the eight-column product map.
	 */
	protected Sheet generateProductHeaderField(Map<String, CellStyle> styles, Sheet productSheet) {
			Row productRow = productSheet.createRow(0);
			CellStyle headerStyle = styles.get("header");
			
			Map<String, String> productHeaderFieldMap = this.getProductHeaderFieldMap();
			
			int headerInt = 0;
			
			for (Map.Entry<String, String> headerValue : productHeaderFieldMap.entrySet()) {
				Cell productCell = productRow.createCell(headerInt);
				productCell.setCellStyle(headerStyle);
				productCell.setCellValue(headerValue.getKey());
				headerInt++;
			}
			
			productRow = productSheet.createRow(1);
			int fieldInt = 0;
			
			for (Map.Entry<String, String> headerValue : productHeaderFieldMap.entrySet()) {
				String fieldValue = headerValue.getValue();
				if (StringUtils.isNotBlank(fieldValue)) {
					fieldValue = BLCMessageUtils.getMessage(fieldValue);
				}
				
				Cell productCell = productRow.createCell(fieldInt);
				productCell.setCellStyle(headerStyle);
				productCell.setCellValue(fieldValue);
				fieldInt++;
			}
			return productSheet;
	}
	
	/**
	 * Looks up each id in list order and skips ids with no product without leaving a gap, because
	 * the row counter only advances for written rows. For example, ids [5, 9, 7] with 9 missing
	 * put 5 in row 2 and 7 in row 3.
	 */
	protected Sheet generateProductBody(Map<String, CellStyle> styles,  Sheet productSheet, List<Long> productIds) {
		
		// This second guard uses the older commons-collections class and also covers direct calls
		// with a null or empty list.
		if(org.apache.commons.collections.CollectionUtils.isNotEmpty(productIds)) {
			int productSheetRow = 2;
			CellStyle currencyStyle = styles.get("currency");
			
			for(Long pid : productIds) {
				Product product = catalogService.findProductById(pid);
				Sku defaultSku;
				if(product != null) {
					defaultSku = product.getDefaultSku();
					
					Row productRow = productSheet.createRow(productSheetRow);
					int productRowCell = 0;
					
					String mode = "N";
					Cell customerCell = productRow.createCell(productRowCell);
					customerCell.setCellValue(mode);
					productRowCell++;
					
					// The model comes from the product itself, while name, price, marketing
					// message and tags come from its default SKU.
					String model = product.getModel();
					Cell productCell = productRow.createCell(productRowCell);
					productCell.setCellValue(StringUtils.isNotBlank(model) ? model : "");
					productRowCell++;
					
					String defaultSkuName = defaultSku.getName();
					productCell = productRow.createCell(productRowCell);
					productCell.setCellValue(StringUtils.isNotBlank(defaultSkuName) ? defaultSkuName : "");
					productRowCell++;
					
					// Written as the text of Money.toString under the currency style; a null price
					// leaves an empty cell.
					Money defaultSkuSalePrice = defaultSku.getSalePrice() != null ? defaultSku.getSalePrice() : null;
					productCell = productRow.createCell(productRowCell);
					productCell.setCellStyle(currencyStyle);
					productCell.setCellValue(defaultSkuSalePrice != null ? defaultSkuSalePrice.toString() : "");
					productRowCell++;
					
					// Flags are written as "true" or "false", which the upload reads back
					// case-insensitively.
					Boolean active = product.isActive();
					productCell = productRow.createCell(productRowCell);
					productCell.setCellValue(active != null ? active.toString() : "");
					productRowCell++;
					
					Boolean catalogExportable = product.isCatalogExportable();
					productCell = productRow.createCell(productRowCell);
					productCell.setCellValue(catalogExportable != null ? catalogExportable.toString() : "");
					productRowCell++;
					
					String marketingMessage = defaultSku.getMarketingMessage();
					productCell = productRow.createCell(productRowCell);
					productCell.setCellValue(StringUtils.isNotBlank(marketingMessage) ? marketingMessage : "");
					productRowCell++;
					
					// Search tags are joined with commas, so [sale, new] becomes "sale,new"; an
					// empty list leaves the cell empty.
					List<String> tags = defaultSku.getSearchTags();
					productCell = productRow.createCell(productRowCell);
					StringJoiner joiner = new StringJoiner(",");
					for (String tag : tags) {
						joiner.add(tag);
					}
					productCell.setCellValue(StringUtils.isNotBlank(joiner.toString()) ? joiner.toString() : "");
					productRowCell++;
					
					productSheetRow++;
				}
			}
		}
		return productSheet;
	}
	
	@Override
	@Async("blThreadPoolExcelTaskExecutor")
	public ListenableFuture<ExcelUploadResultDTO> asyncUploadProductExcel(MultipartFile productFile, Map<String, Object> parameters, String sectionKey, AdminUser adminUser) {
		ExcelUploadResultDTO result = this.uploadProductExcel(productFile, parameters, sectionKey, adminUser);
		return new AsyncResult<ExcelUploadResultDTO>(result);
	}
	
	/**
	 * Updates existing products in place, one row at a time. Mode U copies every non-blank cell
	 * onto the product or its default SKU and saves it; N skips the row, and other letters are
	 * errors. Each row gets its own REQUIRES_NEW transaction, so rows already finished stay
	 * committed when a later row fails. A blank cell never clears a field.
	 */
	protected ExcelUploadResultDTO uploadProductExcel(MultipartFile productFile, Map<String, Object> parameters, String sectionKey, AdminUser adminUser) {
		ExcelUploadResultDTO result = new ExcelUploadResultDTO();
		
		ChatOperationResultDTO chat = this.createUploadExcelMessage(sectionKey, adminUser);
		
		try {
			String sheetName = sectionKey;
			// Starts at 3 so error rows line up with the first body row after the two header rows.
			int bodyIndex = 3;
			
			ExcelSheetHandler excelSheetHandler = ExcelSheetHandler.readExcel(productFile);
			List<List<String>> excelData = excelSheetHandler.getBody();
			
			result.withTotalCount(excelData.size());
			log.info("Product excel upload total count is " + excelData.size());
			
			for(List<String> row : excelData) {
				
				// Eight cells are read by index before the row transaction opens, so a shorter row
				// ends the loop through the outer catch.
				String mode = row.get(0);
				String model = row.get(1);
				String name = row.get(2);
				String salePrice = row.get(3);
				String isActive = row.get(4);
				String isInterface = row.get(5);
				String marketingMessage = row.get(6);
				String tags = row.get(7);
				
				// Each row gets a fresh transaction, separate from any caller transaction; it is
				// finalized on both the normal path and the exception path below.
				TransactionStatus status = TransactionUtils.createTransaction("productUpload",
						TransactionDefinition.PROPAGATION_REQUIRES_NEW, transactionManager);
				
				try {
					if(StringUtils.isNotBlank(mode) && StringUtils.isNotBlank(model)) {
						String upperCaseMode = StringUtils.upperCase(mode);
						Sku sku = catalogService.findSkuByModel(model);
						Product product = sku.getDefaultProduct();
						
						if(product != null) {
							if(StringUtils.equals(upperCaseMode, "U")){
								if(StringUtils.isNotBlank(name)) {
									product.setName(name);
								}
								if(StringUtils.isNotBlank(salePrice)) {
									// The sale price is parsed by the Money string constructor;
									// text it cannot parse throws and becomes a row error.
									product.getDefaultSku().setSalePrice(new Money(salePrice));
								}
								if(StringUtils.isNotBlank(isActive)) {
									
									// Only "true" in any letter case sets TRUE; any other
									// non-blank text, such as "Y" or "1", sets FALSE.
									product.setActive(isActive.equalsIgnoreCase("true") ? Boolean.TRUE : Boolean.FALSE);
								}
								if(StringUtils.isNotBlank(isInterface)) {
									product.setCatalogExportable(isInterface.equalsIgnoreCase("true") ? Boolean.TRUE : Boolean.FALSE);
									}
								if(StringUtils.isNotBlank(marketingMessage)) {
									product.getDefaultSku().setMarketingMessage(marketingMessage);
								}
								if(StringUtils.isNotBlank(tags)) {
									// The raw cell text goes to setSearchTag unchanged, so
									// comma-joined text from a download is passed back as one
									// string.
									product.getDefaultSku().setSearchTag(tags);
								}
								
								// Every hundredth counter value posts progress and calls
								// saveProduct with true, the flush named in the progress text.
								// Other rows use the one-argument save.
								if(bodyIndex % 100 == 0) {
									updateUploadExcelMessage(chat.getMessage().getChatMessageId(), "Product excel upload total count is " + bodyIndex + "/" + excelData.size() + ", flushing product save");
									catalogService.saveProduct(product, true);
								} else {
									catalogService.saveProduct(product);
								}
							} else if (StringUtils.equals(upperCaseMode, "N")) {
								// 없음 모드는 변경하지 않습니다.
							} else {
								result.addError(sheetName, bodyIndex, "Mode must be selected in 'U' or 'D'", model);
							}
						} else {
							result.addError(sheetName, bodyIndex, "Product is not founded", model);
						}
					} else {
						result.addError(sheetName, bodyIndex, "There must be both mode and model ", model);
					}
					// Also reached for N rows and for rows that only recorded an error; false is
					// passed here, and true is passed from the catch below.
					TransactionUtils.finalizeTransaction(status, transactionManager, false);
				} catch(Exception e) {
					result.addError(sheetName, bodyIndex, e.getMessage(), model);
					// The row's error is recorded before the transaction is finalized with true,
					// and the loop continues with the next row.
					TransactionUtils.finalizeTransaction(status, transactionManager, true);
				}
				bodyIndex++;
			}
		} catch (IOException e) {
			e.printStackTrace();
			result.addError(sectionKey, 0, e.getMessage(), "");
		} catch (InvalidFormatException e) {
			e.printStackTrace();
			result.addError(sectionKey, 0, e.getMessage(), "");
		} catch (Exception e)  {
			e.printStackTrace();
			result.addError(sectionKey, 0, e.getMessage(), "");
		} finally {
			this.saveUploadExcelMessage(chat.getMessage().getChatMessageId(), result);
		}
		
		return result;
	}
	
	
	
	/**
	 * Column layout for product sheets; the upload reads cells at these indexes, 0 through 7. The
	 * MODE value is hint text listing U and N.
	 */
	protected static Map<String, String> PRODUCT_HEADER_FIELD_MAP= Collections.unmodifiableMap(new LinkedHashMap<String, String>() {
		private static final long serialVersionUID = 1L;
		{
			put("MODE", "업데이트:U or u, 없음:N or n");
			put("MODEL", "ProductImpl_Product_Model");
			put("NAME", "SkuImpl_Sku_Name");
			put("SALE_PRICE", "SkuImpl_Sku_Sale_Price");
			put("IS_ACTIVE", "SoftDeleteImpl_IsActive");
			put("IS_INTERFACE", "ProductImpl_CatalogExportable");
			put("MARKETING_MESSAGE", "MarketingMessageImpl_MarketingMessage");
			put("TAGS", "SkuImpl_SearchTag");
		}
	});
	
	public Map<String, String> getProductHeaderFieldMap() {
		return PRODUCT_HEADER_FIELD_MAP;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//   Excel chatting 관련 
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	
	@Transactional("rcmTransactionManager")
	protected void saveUploadExcelMessage(Long chatMessageId, ExcelUploadResultDTO result) {
		// Replaces the chat message text with a summary line. When errors exist, it adds one line
		// per error: message, sheet, row, raw data. For example, totals 10, 8 and 2 give "Total
		// Count : 10, Success Count : 8,  Fail Count : 2", followed by a "Fail Detail Message"
		// line and two detail lines. The counts are read from the result object as it computes
		// them.
		ChatMessage chatMessage = chatService.findChatMessage(chatMessageId);
		Integer totalCount = result.getTotalCount();
		Integer successCount = result.getSuccessCount();
		Integer failCount = result.getFailCount();
		
		StringBuilder contents = new StringBuilder();
		contents.append("Total Count : " + totalCount + ", ");
		contents.append("Success Count : " + successCount + ",  ");
		contents.append("Fail Count : " + failCount);
		contents.append(System.lineSeparator());
		
		if(CollectionUtils.isNotEmpty(result.getResultMessages())) {
			contents.append("Fail Detail Message");
			contents.append(System.lineSeparator());
			
			for(ExcelUploadResultMessageDTO message : result.getResultMessages()) {
				contents.append(message.getErrorMessage() + ", ");
				contents.append(message.getSheetName() + ", ");
				contents.append(message.getRowNumber() + ", ");
				contents.append(message.getRawData());
				contents.append(System.lineSeparator());
			}
		}
		
		chatMessage.setMessage(contents.toString());
		chatService.save(chatMessage);
	}
	
	/**
	 * Opens a chat room with the admin as sender and sole receiver. The title is the upper-cased
	 * section key plus " Excel upload result", and the placeholder contents stay until progress or
	 * the summary overwrites them. The message id inside the returned DTO is the handle the
	 * uploads use afterwards.
	 */
	@Transactional("rcmTransactionManager")
	public ChatOperationResultDTO createUploadExcelMessage(String sectionKey, AdminUser adminUser) {
		ChatInputForm chatInputForm = new ChatInputForm();
		chatInputForm.setTitle(sectionKey.toUpperCase() + " Excel upload result");
		chatInputForm.setContents("업로드 중");
		chatInputForm.setReceivers(CollectionUtil.list(adminUser.getId()));
		return chatRoomService.create(adminUser, chatInputForm);
	}
	
	/**
	 * Overwrites instead of appending, so each progress call replaces the previous one, and the
	 * final summary later replaces the last progress text.
	 */
	@Transactional("rcmTransactionManager")
	public void updateUploadExcelMessage(Long messageId, String contents) {
		ChatMessage chatMessage = chatService.findChatMessage(messageId);
		chatMessage.setMessage(contents);
		chatService.save(chatMessage);
	}

}
