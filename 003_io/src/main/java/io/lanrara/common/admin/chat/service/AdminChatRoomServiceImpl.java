package io.lanrara.common.admin.chat.service;

import io.lanrara.common.chat.domain.ChatMessage;
import io.lanrara.common.chat.domain.ChatRoom;
import io.lanrara.common.chat.domain.ChatRoomAdminUserXref;
import io.lanrara.common.chat.service.ChatRoomService;
import io.lanrara.common.chat.service.ChatService;
import io.lanrara.common.chat.service.dto.ChatInputForm;
import io.lanrara.common.chat.service.dto.ChatMessageDTO;
import io.lanrara.common.chat.service.dto.ChatOperationResultDTO;
import io.lanrara.common.chat.service.dto.ChatQueryDTO;
import io.lanrara.common.chat.service.dto.ChatRoomDTO;
import io.lanrara.common.chat.service.dto.ChatRoomListDTO;
import io.lanrara.common.chat.service.dto.ChatSearchResultDTO;
import io.lanrara.common.chat.service.dto.ChatUserDTO;
import io.lanrara.common.chat.service.exception.ChatRoomErrorType;
import io.lanrara.common.chat.service.exception.ChatRoomException;
import io.lanrara.common.chat.service.type.ChatQueryType;
import io.lanrara.common.chat.service.type.ChatRoomType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.LocalDateTimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.springframework.stereotype.Service;

@Service("rcmAdminChatRoomService")
public class AdminChatRoomServiceImpl implements ChatRoomService {


	@Resource(name = "rcmChatService")
	protected ChatService chatService;
	@Resource(name = "blAdminSecurityService")
	protected AdminSecurityService adminSecurityService;

	protected CachedAdminUser cachedAdminUser;

	@Override
	public ChatRoomListDTO getChatRooms(final AdminUser adminUser, final Long lastId, final Integer pageSize) {

		ChatQueryDTO chatQueryDTO = new ChatQueryDTO();
		chatQueryDTO.setChatQueryType(ChatQueryType.ROOM);
		chatQueryDTO.setLastId(lastId);
		chatQueryDTO.setAdminUserId(adminUser.getId());
		chatQueryDTO.setReceive(true);
		chatQueryDTO.setPageSize(pageSize);


		List<ChatRoom> list = chatService.getChatRooms(chatQueryDTO);
		ChatRoomListDTO result = new ChatRoomListDTO();
		List<ChatRoomDTO> rooms = new ArrayList<>();

		if (CollectionUtils.isNotEmpty(list)) {
			for (final ChatRoom room : list) {
				ChatRoomDTO dto = getChatRoomDTO(adminUser, room);
				rooms.add(dto);
			}
			result.setLastId(rooms.get(rooms.size() - 1).getChatRoomId());
		}

		result.setRooms(rooms);
		result.setPageSize(pageSize);

		if(CollectionUtils.isNotEmpty(rooms)){
			Integer totalCount = chatService.getTotalCountChatRooms(adminUser.getId(), null);
			result.setTotalCount(totalCount);
			Integer remainCount = chatService.getTotalCountChatRooms(adminUser.getId(), result.getLastId());
			result.setHasNext(remainCount > 0);
		}

		if (lastId != null) {
			// 앞 페이지들에 나온 방 수: 요청한 lastId 까지
			Integer prevCount = chatService.getPreviousCountChatRooms(adminUser.getId(), lastId);
			result.setPreviousCount(prevCount);
			if(CollectionUtils.isNotEmpty(rooms)){
				result.setStartNumber(prevCount + 1);
				result.setEndNumber(prevCount + rooms.size());
			}else{
				result.setStartNumber(prevCount);
				result.setEndNumber(prevCount);
			}
		} else {
			result.setPreviousCount(0);
			if(CollectionUtils.isNotEmpty(rooms)) {
				result.setStartNumber(1);
				result.setEndNumber(rooms.size());
			}
		}
		return result;
	}

	@Override
	public ChatRoomDTO getChatMessages(final AdminUser adminUser, final Long chatRoomId, final Long lastId, final Integer pageSize){

		ChatRoomDTO result = new ChatRoomDTO();
		try {
			ChatRoom chatRoom = chatService.findChatRoomById(chatRoomId);
			ChatRoomAdminUserXref xref = chatService.getChatRoomAdminUserXref(chatRoom, adminUser);
			if(xref == null){
				throw new ChatRoomException(ChatRoomErrorType.NO_READER);
			}
			result = getChatRoomDTO(adminUser, chatRoom);
		}catch (ChatRoomException e){
			result.setError(new ErrorDTO(e));
		}
		return result;
	}

	public ChatSearchResultDTO getSendMessages(final AdminUser adminUser, final Long lastId, final Integer pageSize){
		return null;

	}

	@Override
	public ChatSearchResultDTO getSearchChatMessages(final AdminUser adminUser, final Long lastId, final Integer pageSize, final String search , final Boolean receive){


		ChatQueryDTO chatQueryDTO = new ChatQueryDTO();
		chatQueryDTO.setChatQueryType(ChatQueryType.ROOM);
		chatQueryDTO.setLastId(lastId);
		chatQueryDTO.setAdminUserId(adminUser.getId());
		chatQueryDTO.setSearchTerm(search);
		chatQueryDTO.setReceive(receive);
		chatQueryDTO.setPageSize(pageSize);


		List<ChatMessage> messages = chatService.getSearchChatMessages(chatQueryDTO);
		ChatSearchResultDTO result = new ChatSearchResultDTO();
		result.setPageSize(pageSize);
		result.setSearchTerm(search);

		if(CollectionUtils.isNotEmpty(messages)) {
			for( final ChatMessage message : messages){
				ChatMessageDTO dto = getChatMessageDTO(adminUser, message);
				dto.setNewMessage(chatService.isNewMessage(adminUser.getId(), message));
				result.addMessage(dto);
			}

			result.setLastId(messages.get(messages.size() -1 ).getId());
			Integer remainCount = chatService.getSearchChatMessageCount(adminUser.getId(), chatQueryDTO.getSearchTerm(), result.getLastId());
			result.setHasNext(remainCount > 0);
		}
		Integer totalCount = chatService.getSearchChatMessageCount(adminUser.getId(), chatQueryDTO.getSearchTerm(), null);
		result.setTotalCount(totalCount);

		return result;
	}

	private ChatMessageDTO getChatMessageDTO(AdminUser adminUser, final ChatMessage message) {
		ChatMessageDTO dto = new ChatMessageDTO();
		AdminUser writer = message.getWriter();
		dto.setChatMessageId(message.getId());
		dto.setTitle(message.getTitle());
		dto.setContents(message.getMessage());
		dto.setOwned(adminUser.equals(writer) ? true : false);
		dto.setSender(getChatUserDTO(writer));
		dto.setCreatedAt(message.getCreatedAt());
		dto.setChatRoomId(message.getChatRoom().getId());
		return dto;
	}


	@Override
	public ChatOperationResultDTO create(final AdminUser adminUser, final ChatInputForm chatInputForm){
		ChatOperationResultDTO result = new ChatOperationResultDTO();
		try {
			if (chatInputForm.getChatRoomId() != null) {
				return addMessage(adminUser, chatInputForm);
			} else {
				commonCreateValidation(adminUser, chatInputForm);

				ChatRoom chatRoom = chatService.checkExistChatRoom(adminUser, chatInputForm.getReceivers());
				if (chatRoom != null) {
					chatInputForm.setChatRoomId(chatRoom.getId());
					return addMessage(adminUser, chatInputForm);
				}

				chatRoom = chatService.createChatRoom();
				chatRoom.setChatRoomType(ChatRoomType.NORMAL);
				chatRoom.setRoomName(adminUser.getName()); //1:1 메세지의 경우 모두 입력자의 이름이 들어가게 처리
				chatRoom.setOwner(adminUser);

				ChatMessage chatMessage = createChatMessage(adminUser, chatInputForm.getTitle(), chatInputForm.getContents(), chatRoom);
				chatRoom.getChatMessages().add(chatMessage);

				for (Long receiver : chatInputForm.getReceivers()) {
					AdminUser reader = adminSecurityService.readAdminUserById(receiver);
					if (reader != null) {
						ChatRoomAdminUserXref xref = chatService.createChatRoomAdminUserXref();
						xref.setChatRoom(chatRoom);
						xref.setInviter(adminUser);
						xref.setJoiner(reader);
						chatRoom.getChatRoomAdminUserXrefs().add(xref);
					}
				}

				chatRoom = chatService.save(chatRoom);


				ChatRoomAdminUserXref xref = chatService.createChatRoomAdminUserXref();
				xref.setChatRoom(chatRoom);
				xref.setInviter(adminUser);
				xref.setJoiner(adminUser);
				xref.setLastReadMessageId(chatRoom.getChatMessages().get(0).getId());
				chatRoom.getChatRoomAdminUserXrefs().add(xref);
				chatRoom = chatService.save(chatRoom);

				result.setMessage(getChatMessageDTO(adminUser, chatRoom.getChatMessages().get(0)));
			}
		}catch(ChatRoomException e){
			result.setError(new ErrorDTO(e));
		}
		return result;
	}

	private void commonCreateValidation(final AdminUser adminUser, final ChatInputForm chatInputForm) throws ChatRoomException {
		if(adminUser == null){
			throw new ChatRoomException(ChatRoomErrorType.NO_ADMIN_USER);
		}

		if(StringUtils.isEmpty(chatInputForm.getContents())){
			throw new ChatRoomException(ChatRoomErrorType.NO_CONTENTS);
		}
		if(chatInputForm.getChatRoomId() == null && CollectionUtils.isEmpty(chatInputForm.getReceivers())){
			throw new ChatRoomException(ChatRoomErrorType.NO_RECEIVERS);
		}
	}

	/**
	 * Create Chat Message Object
	 */
	protected ChatMessage createChatMessage(final AdminUser adminUser, final String title, final String content, final ChatRoom chatRoom){
		ChatMessage message = chatService.createChatMessage();
		message.setMessage(content);
		message.setTitle(title);
		message.setChatRoom(chatRoom);
		message.setWriter(adminUser);
		return message;
	}

	@Override
	public ChatOperationResultDTO addMessage(final AdminUser adminUser, final ChatInputForm chatInputForm){
		ChatOperationResultDTO result = new ChatOperationResultDTO();
		try{
			if(chatInputForm.getChatRoomId() == null){
				if(CollectionUtils.isNotEmpty(chatInputForm.getReceivers())){
					return create(adminUser, chatInputForm);
				}else{
					throw new ChatRoomException(ChatRoomErrorType.NO_ROOM_ID);
				}
			}else {
				commonCreateValidation(adminUser, chatInputForm);
				ChatRoom chatRoom = chatService.findChatRoomById(chatInputForm.getChatRoomId());
				if (chatRoom == null) {
					throw new ChatRoomException(ChatRoomErrorType.NO_ROOM_ID);
				}
				ChatRoomAdminUserXref xref = chatService.getChatRoomAdminUserXref(chatRoom, adminUser);
				if (xref == null) {
					throw new ChatRoomException(ChatRoomErrorType.NO_READER);
				}
				ChatMessage message = createChatMessage(adminUser,  chatInputForm.getTitle(), chatInputForm.getContents(), chatRoom);
				chatService.save(message);
				result.setMessage(getChatMessageDTO(adminUser, message));
			}
		}catch(ChatRoomException e){
			result.setError(new ErrorDTO(e));
		}
		return result;
	}


	@Override
	public List<ChatUserDTO> getAllUsers() {

		//synchronized lock 을 걸어준다. Synchronized를 걸어주면 read도 걸어감.
		synchronized(this){
			if (cachedAdminUser == null || LocalDateTimeUtil.hasElapsed(cachedAdminUser.getCachedTime(), 10)) {
				setAllAdminUsers();
			}
			return cachedAdminUser.getUsers();
		}
	}

	@PostConstruct
	protected void setAllAdminUsers(){
		List<AdminUser> allUsers = adminSecurityService.readAllAdminUsers();
		Collections.sort(allUsers, new BeanComparator("name"));
		List<ChatUserDTO> list = new ArrayList<>();
		for (AdminUser user : allUsers) {
			list.add(getChatUserDTO(user));
		}
		cachedAdminUser = new CachedAdminUser();
		cachedAdminUser.setUsers(list);
	}

	@Override
	public void refreshChatRoomReader(final AdminUser adminUser, final Long messageId) {
		ChatMessage message = chatService.findChatMessage(messageId);
		if(message != null){
			boolean newMessage = chatService.isNewMessage(adminUser.getId(), message);
			if(newMessage){
				chatService.refreshChatRoomAdminUserXref(adminUser, message);
			}
		}
	}


	protected ChatRoomDTO getChatRoomDTO(final AdminUser adminUser, final ChatRoom room){
		ChatRoomDTO dto= new ChatRoomDTO();
		dto.setChatRoomId(room.getId());

		//chatRoom 을 가지고 latest 한 메세지를 가져온다.
		ChatMessage message = chatService.getLatestChatMessage(room.getId());
		int totalCount = chatService.getChatMessagesCount(room.getId(), null);
		List<ChatMessageDTO> messages = new ArrayList<>();
		for(final ChatMessage msg : room.getChatMessages()){
			messages.add(getChatMessageDTO(adminUser, msg));
		}
		if(messages.size() > 1) {
			Collections.sort(messages, new BeanComparator("chatMessageId", Collections.reverseOrder()));
		}
		dto.setMessages(messages);

		if(message != null) {
			int newMessageCount = 0;
			if(!message.getWriter().equals(adminUser)) {
				newMessageCount = chatService.getUnreadMessageCount(adminUser.getId(), room);
			}
			boolean read = newMessageCount > 0;
			dto.setNewMessage(read);
			dto.setNewMessageCount(newMessageCount);

			dto.setLastSender(getChatUserDTO(message.getWriter()));
			dto.setLastDate(message.getCreatedAt());
			dto.setRoomName(message.getTitle());

		}
		dto.setTotalCount(totalCount);
		List<ChatUserDTO> users = getChatUsers(adminUser, room);
		dto.setReceivers(users);
		return dto;
	}

	protected List<ChatUserDTO> getChatUsers(final AdminUser adminUser, final ChatRoom room){
		List<ChatUserDTO> users = new ArrayList<>();
		for(final ChatRoomAdminUserXref xref : room.getChatRoomAdminUserXrefs()){
			AdminUser user = xref.getJoiner();
			ChatUserDTO dto = getChatUserDTO(user);
			users.add(dto);
		}
		return users;
	}
	protected ChatUserDTO getChatUserDTO(final AdminUser user){
		ChatUserDTO dto = new ChatUserDTO();
		dto.setName(user.getName());
		dto.setAdminUserId(user.getId());
		dto.setEmailAddress(user.getEmail());
		dto.setPhoneNumber(user.getPhoneNumber());
		dto.setPhoto(user.getProfileImage() != null ? user.getProfileImage().getUrl() : null);
		return dto;
	}




}
